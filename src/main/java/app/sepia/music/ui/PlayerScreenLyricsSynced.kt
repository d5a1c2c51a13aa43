/*
 * Fills a LazyListScope with one item per synced lyric line of the result. Each row is built by
 * syncedLyricsItem from the line list, the index, the colors
 * and the romanize and playback states.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import app.sepia.music.net.LyricsResult

internal class PlayerScreenLyricsSynced(
    private val result: LyricsResult,
    private val index: Int,
    private val title: String,
    private val color: Color,
    private val accent: Color,
    private val scrollState: MutableState<Boolean>,
    private val activeLineState: State<PlaybackPos>
) : Function1<Any?, Unit> {

    override fun invoke(p0: Any?) {
        val content = p0 as LazyListScope
        // An empty synced list yields zero items, so nothing is drawn.
        val items = result.synced
        // No item keys; every line uses the default content type.
        content.items(items.size, null, { null }, syncedLyricsItem(items, index, title, result, color, accent, scrollState, activeLineState))
    }
}
