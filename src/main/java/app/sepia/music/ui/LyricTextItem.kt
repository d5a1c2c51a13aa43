/*
 * Renders one unsynced lyric line inside a lazy list. The string at index is optionally romanized
 * using the same toggle as synced rows, then drawn at a fixed 0.88 alpha.
 * plainLyricsItem builds the rows' item content from the lines.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import app.sepia.music.net.LyricLine
import app.sepia.music.net.LyricsTransliterator

private class LyricTextItem(
        private val items: List<String>,
        private val fg: Color,
        private val lyricsStyle: String,
        private val romanize: MutableState<Boolean>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
                    val raw = items[index]
                    // Unsynced lines share the same romanize toggle.
                    val line =
                            remember(raw, romanize.value) {
                                // Cached per string and toggle value, so only a new string or
                                // flipping romanize reruns the transliteration.
                                if (romanize.value)
                                        LyricsTransliterator.romanize(raw)
                                else raw
                            }
                    // No active line or timing exists here, so every row gets the same colour and
                    // size. Only the "centered" style centres the text; every other style is
                    // start-aligned.
                    Text(
                            text = line,
                            color = fg.copy(alpha = 0.88f),
                            style = MaterialTheme.typography.titleLarge.copy(lineHeight = 28.sp),
                            textAlign =
                                    if (lyricsStyle == "centered") TextAlign.Center
                                    else TextAlign.Start,
                            modifier = Modifier.fillMaxWidth()
                    )
    }
}

/** Item content for the plain lyric lines: one LyricTextItem row per line. */
internal fun plainLyricsItem(items: List<LyricLine>, fg: Color, lyricsStyle: String, romanize: MutableState<Boolean>): @Composable LazyItemScope.(Int) -> Unit {
    val row = LyricTextItem(items.map { it.text }, fg, lyricsStyle, romanize)
    return { index -> row.run { invoke(index) } }
}
