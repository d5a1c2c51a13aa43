/*
 * Keeps the colour, callback, modifier and change flags of one ColorWheelPicker call and repeats
 * that call with them whenever it is invoked with a Composer, as Compose does when it restarts a
 * composable.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ColorWheelPickerRestart(
    color: Color,
    onChange: (Color) -> Unit,
    modifier: Modifier,
    changed: Int
) : Function2<Composer, Int, Unit> {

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

    /**
     * The flags argument is unused; the stored flags, with the lowest bit set, are sent instead.
     */
    override fun invoke(composer: Composer, flags: Int) {
        ColorWheelPicker(
            color = this.`$color`,
            onChange = this.`$onChange`,
            modifier = this.`$modifier`,
            composer = composer,
            changed = updateChangedFlags(this.`$changed` or 1)
        )
    }
}
