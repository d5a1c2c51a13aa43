/*
 * Remembers a podcast show as a search entry whose id and arg come from its feed url.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.SearchEntry
import app.sepia.music.net.Item

internal class SearchPodcastSaver(private val podcast: Item.Podcast) : suspend () -> Unit {
    override suspend fun invoke() {
        val row = SearchEntry("p:${podcast.show.feedUrl}", podcast.show.title, "podcast",
            "Podcast • ${podcast.show.author}", podcast.show.thumb, arg = podcast.show.feedUrl)
        Graph.repo.saveSearchEntry(row)
    }
}
