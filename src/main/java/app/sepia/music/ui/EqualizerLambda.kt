/*
 * Calls Equalizer again with the captured colour, modifier and active flag; the captured change
 * flags are no longer read.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color


internal class EqualizerLambda(
    private val color: Color,
    private val modifier: Modifier,
    private val active: Boolean,
    private val changed: Int,
    private val flags: Int,
) {

    @Composable
    operator fun invoke() {
        Equalizer(color, modifier, active)
    }

}
