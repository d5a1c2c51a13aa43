/*
 * Draws the colour wheel in four layers: a hue sweep, a white centre fading outward for
 * saturation, a black overlay for brightness, and a ring-shaped thumb in the current colour. Its
 * Content composable remembers one instance keyed on the wheel colours and the current colour,
 * then hands it to a Canvas as the draw lambda. Hue, saturation and brightness are state objects
 * read while drawing, so their changes reach the next frame without a new instance.
 */
package app.sepia.music.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class ColorWheelPickerContent(
    wheelColors: List<Color>,
    color: Color,
    value: MutableFloatState,
    hue: MutableFloatState,
    sat: MutableFloatState
) : (DrawScope) -> Unit {

    private final val `$hue`: MutableFloatState
    private final val `$wheelColors`: List<Color>
    private final val `$color`: Color
    private final val `$sat`: MutableFloatState
    private final val `$value`: MutableFloatState

    init {
        this.`$wheelColors` = wheelColors
        this.`$color` = color
        this.`$value` = value
        this.`$hue` = hue
        this.`$sat` = sat
    }

    @Composable
    fun BoxWithConstraintsScope.Content() {
        val modifier = Modifier.fillMaxSize(1.0f)
        val onDraw = remember(this@ColorWheelPickerContent.`$wheelColors`, this@ColorWheelPickerContent.`$color`) {
            ColorWheelPickerContent(
                this@ColorWheelPickerContent.`$wheelColors`,
                this@ColorWheelPickerContent.`$color`,
                this@ColorWheelPickerContent.`$value`,
                this@ColorWheelPickerContent.`$hue`,
                this@ColorWheelPickerContent.`$sat`
            )
        }
        Canvas(
            modifier = modifier,
            onDraw = onDraw
        )
    }

    override fun invoke(drawScope: DrawScope) {
        // Wheel radius is half the smaller side, so the circle fits both dimensions.
        val min: Float = drawScope.size.minDimension / 2.0f
        val center = Offset(
            drawScope.size.width / 2.0f,
            drawScope.size.height / 2.0f
        )
        drawScope.drawCircle(
            brush = Brush.sweepGradient(this.`$wheelColors`, center),
            radius = min
        )
        // White at the centre fading to clear at the rim, so colours grow paler toward the middle,
        // matching saturation that rises with distance from the centre.
        drawScope.drawCircle(
            brush = Brush.radialGradient(
                listOf(
                    Color.White,
                    Color.Transparent
                ), center, min
            ), radius = min
        )
        // Darken the whole wheel according to the current brightness.
        if (this.`$value`.floatValue < 0.99f) {
            // With brightness 0.3 the overlay alpha is 0.7.
            drawScope.drawCircle(
                color = Color.Black.copy(
                    alpha = (1.0f - this.`$value`.floatValue)
                ), radius = min
            )
        }
        // Degrees to radians, e.g. hue 90 gives about 1.571.
        val hue: Float = this.`$hue`.floatValue * 3.1415927f / 180.0f
        val back: Double = Math.cos(hue.toDouble())
        val sin: Double = Math.sin(hue.toDouble())
        // Polar to screen position, with saturation as the fraction of the radius: hue 90,
        // saturation 0.5 and radius 100 place the thumb 50px below the centre, since y grows
        // downward.
        val thumb = Offset(
            this.`$sat`.floatValue * back.toFloat() * min + center.x,
            this.`$sat`.floatValue * sin.toFloat() * min + center.y
        )
        val px: Float = with(drawScope) { 10.dp.toPx() }
        drawScope.drawCircle(
            color = Color.White, radius = px,
            center = thumb, style = Stroke(width = with(drawScope) { 3.dp.toPx() })
        )
        // Filled disc in the selected colour, drawn inside the white ring.
        drawScope.drawCircle(
            color = this.`$color`, radius = with(drawScope) { 8.dp.toPx() },
            center = thumb
        )
    }
}
