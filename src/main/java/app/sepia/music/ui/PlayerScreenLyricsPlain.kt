/*
 * Fills a LazyListScope with one row per plain lyric line, each built by plainLyricsItem from the
 * line list, color, title and shared scroll state.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import app.sepia.music.net.LyricsResult

internal class PlayerScreenLyricsPlain(
    private val result: LyricsResult,
    private val color: Color,
    private val title: String,
    private val scrollState: MutableState<Boolean>
) : Function1<Any?, Unit> {

    override fun invoke(p0: Any?) {
        val content = p0 as LazyListScope
        // The count comes from plain, so an empty list adds no rows.
        val items = result.plain
        // No item keys; every line uses the default content type.
        content.items(items.size, null, { null }, plainLyricsItem(items, color, title, scrollState))
    }
}
