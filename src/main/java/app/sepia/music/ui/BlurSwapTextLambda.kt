/*
 * Calls BlurSwapText again with the text, style, colour, modifier, line limit and optional
 * alignment captured at construction.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

internal class BlurSwapTextLambda(
    private val text: String,
    private val style: TextStyle,
    private val color: Color,
    private val modifier: Modifier,
    private val maxLines: Int,
    private val align: TextAlign?,
    private val changed: Int,
    private val flags: Int,
) {

    @Composable
    operator fun invoke() {
        BlurSwapText(text, style, color, modifier, maxLines, align)
    }

}
