/*
 * Remembers a tapped artist as a search entry.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.SearchEntry
import app.sepia.music.net.Item

internal class SearchArtistSaver(private val artist: Item.Artist) : suspend () -> Unit {
    override suspend fun invoke() {
        // The id is lowercased, so "Rock" and "rock" both give "a:rock"; arg keeps the original
        // casing.
        val row = SearchEntry("a:${artist.name.lowercase()}", artist.name, "artist", "Artist", artist.thumb, arg = artist.name)
        Graph.repo.saveSearchEntry(row)
    }
}
