/*
 * Models search screen state as a closed set: idle, loading, a results page, or a failure.
 */
package app.sepia.music.ui

import app.sepia.music.data.Song
import app.sepia.music.net.Item

sealed interface SearchUi {
    data object Idle : SearchUi
    data object Loading : SearchUi
    /**
     * Results holds hasMore alongside loadingMore, which defaults to false, so callers track each
     * flag separately.
     */
    data class Results(
        val items: List<Item>,
        val hasMore: Boolean,
        val loadingMore: Boolean = false,
        val topHit: Song? = null,
        val videos: List<Song> = emptyList()
    ) : SearchUi

    data class Failed(val message: String) : SearchUi
}
