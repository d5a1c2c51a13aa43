/*
 * Calls BlurSwapText again with the text, style, colour, modifier, line limit and optional
 * alignment captured at construction, on the composer passed in.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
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
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changedFlags: Int) {
        // The captured changed mask gets bit 0 forced on, the changedFlags argument is ignored,
        // and flags passes through unchanged.
        val changedFlags = updateChangedFlags(changed or 1)
        BlurSwapText(text, style, color, modifier, maxLines, align, composer, changedFlags, flags)
    }

}
