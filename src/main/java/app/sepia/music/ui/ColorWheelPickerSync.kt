/*
 * Brings the hue, saturation and brightness states in line with a colour passed in from outside.
 * It rebuilds the colour the states currently describe and rewrites them only when that colour's
 * ARGB differs from the incoming one. A colour that came from the picker itself therefore leaves
 * the states untouched, including a hue kept for grey. The supplied array is scratch space for the
 * conversion and is overwritten.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import kotlinx.coroutines.CoroutineScope

class ColorWheelPickerSync(
    color: Color,
    hsv: FloatArray,
    hue: MutableFloatState,
    sat: MutableFloatState,
    value: MutableFloatState
) : suspend (CoroutineScope) -> Unit {

    private final val `$color`: Color
    private final val `$hsv`: FloatArray
    private final val `$hue`: MutableFloatState
    private final val `$sat`: MutableFloatState
    private final val `$value`: MutableFloatState

    init {
        this.`$hue` = hue
        this.`$sat` = sat
        this.`$value` = value
        this.`$color` = color
        this.`$hsv` = hsv
    }

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val hue: Float =
            this.`$hue`.floatValue.coerceIn(0.0f, 360.0f)
        val saturation: Float =
            this.`$sat`.floatValue.coerceIn(0.0f, 1.0f)
        if (Color.hsv(
                hue,
                saturation,
                this.`$value`.floatValue.coerceIn(0.0f, 1.0f)
            ).toArgb() != this.`$color`.toArgb()
        ) {
            android.graphics.Color.colorToHSV(this.`$color`.toArgb(), this.`$hsv`)
            // Hue is meaningless for grey or black, and saturation for black, so keep the previous ones.
            if (this.`$hsv`[1] > 0.01f && this.`$hsv`[2] > 0.01f) {
                this.`$hue`.floatValue = this.`$hsv`[0]
            }
            if (this.`$hsv`[2] > 0.01f) {
                this.`$sat`.floatValue = this.`$hsv`[1]
            }
            // Brightness is always taken over; black, for instance, sets it to 0 while the earlier
            // hue and saturation stay.
            this.`$value`.floatValue = this.`$hsv`[2]
        }
    }
}
