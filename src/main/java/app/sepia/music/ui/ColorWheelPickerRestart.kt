/*
 * Keeps the colour, callback, modifier and change flags of one ColorWheelPicker call and repeats
 * that call with them whenever it is invoked, as Compose does when it restarts a composable.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ColorWheelPickerRestart(
    color: Color,
    onChange: (Color) -> Unit,
    modifier: Modifier,
    changed: Int
) {

    private final val `$color`: Color
    private final val `$modifier`: Modifier
    private final val `$onChange`: (Color) -> Unit
    private final val `$changed`: Int

    init {
        this.`$color` = color
        this.`$onChange` = onChange
        this.`$modifier` = modifier
        this.`$changed` = changed
    }

    @Composable
    operator fun invoke() {
        ColorWheelPicker(
            color = this.`$color`,
            onChange = this.`$onChange`,
            modifier = this.`$modifier`,
        )
    }
}
