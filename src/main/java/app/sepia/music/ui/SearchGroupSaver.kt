/*
 * Stores an album or playlist result as a remembered search entry.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.SearchEntry
import app.sepia.music.net.Item

internal class SearchGroupSaver(private val group: Item.Group) : suspend () -> Unit {
    override suspend fun invoke() {
        // The id is "g:" plus the url, so the same group always gives the same id; the album flag
        // picks both kind and label.
        val row = SearchEntry("g:${group.url}", group.title,
            if (group.album) "album" else "playlist",
            if (group.album) "Album" else "Playlist",
            group.thumb, arg = group.url)
        Graph.repo.saveSearchEntry(row)
    }
}
