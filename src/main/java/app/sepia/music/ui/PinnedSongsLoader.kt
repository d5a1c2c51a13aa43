/*
 * This is a suspend extension on ProduceStateScope, so it runs inside a produceState producer
 * coroutine and sets that state's value once.
 */
package app.sepia.music.ui

import androidx.compose.runtime.ProduceStateScope
import app.sepia.music.Graph
import app.sepia.music.data.Song

// Loads the pinned songs by id and publishes them as state; an empty id
// list skips the repository lookup.
internal suspend fun ProduceStateScope<List<Song>>.loadPinnedSongs(pinnedList: List<String>) {
    value = if (pinnedList.isEmpty()) {
        emptyList()
    } else {
        Graph.repo.songsByIds(pinnedList)
    }
}
