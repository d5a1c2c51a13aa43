package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** Recomposition lambda that calls [SeekBar] again with its captured arguments. */
private class ComponentsSeekBarLambda(
    private val value: Float,
    private val onValueChange: (Float) -> Unit,
    private val onValueChangeFinished: (Float) -> Unit,
    private val activeColor: Color,
    private val inactiveColor: Color,
    private val modifier: Modifier,
    private val strokeWidth: Dp,
    private val enabled: Boolean,
    private val vertical: Boolean,
    private val rtl: Boolean,
) {
    @Composable
    operator fun invoke() {
        SeekBar(value, onValueChange, onValueChangeFinished, activeColor, inactiveColor,
            modifier, strokeWidth, enabled, vertical, rtl)
    }
}
