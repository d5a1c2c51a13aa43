/*
 * Draws a horizontal gradient slider: a 14dp tall rounded track filled with a left-to-right
 * gradient of the given colours and outlined faintly, then a round thumb placed by the fraction.
 * An instance captures its inputs once and serves as a draw lambda, so every redraw paints the
 * same values until a new instance is built. Later shapes are painted over earlier ones, so the
 * fill, outline and thumb layers must keep this order.
 */
package app.sepia.music.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class GradientSliderDraw(
    colors: List<Color>,
    colorScheme: ColorScheme,
    fraction: Float,
    thumbColor: Color
) : Function1<DrawScope, Unit> {

    private final val `$colors`: List<Color>
    private final val `$colorScheme`: ColorScheme
    private final val `$fraction`: Float
    private final val `$thumbColor`: Color

    init {
        this.`$colors` = colors
        this.`$colorScheme` = colorScheme
        this.`$fraction` = fraction
        this.`$thumbColor` = thumbColor
    }

    override fun invoke(drawScope: DrawScope) {

        // Track height in pixels, centred vertically: a 40px tall area with a 14px track gives top
        // = 13, and half the height as corner radius makes both ends fully round.
        val size: Float = with(drawScope) { 14.dp.toPx() }
        val top: Float = (drawScope.size.height - size) / 2.0f
        drawScope.drawRoundRect(
            brush = Brush.horizontalGradient(this.`$colors`),
            topLeft = Offset(0.0f, top),
            size = Size(drawScope.size.width, size),
            cornerRadius = CornerRadius(
                (size / 2.0f),
                (size / 2.0f)
            )
        )
        // 1dp outline width, also reused below as the gap between the thumb and its outer dark
        // ring.
        val px: Float = with(drawScope) { 1.dp.toPx() }
        drawScope.drawRoundRect(
            color = `$colorScheme`.outline.copy(alpha = 0.4f),
            topLeft = Offset(0.0f, top),
            size = Size(drawScope.size.width, size),
            cornerRadius = CornerRadius(
                (size / 2.0f),
                (size / 2.0f)
            ), style = Stroke(width = px)
        )

        // Thumb radius: with a 300px track and a 10px radius, fraction 0 puts the centre at 10,
        // 0.5 at 150 and 1 at 290, so the thumb never overhangs the ends.
        val px2: Float = with(drawScope) { 10.dp.toPx() }
        // Thumb centre: the fraction maps onto the track width minus the thumb radius on both ends.
        val clamp: Float =
            (drawScope.size.width - 2 * px2) * `$fraction`.coerceIn(0.0f, 1.0f) + px2
        val center: Float = drawScope.size.height / 2.0f
        drawScope.drawCircle(
            color = `$thumbColor`,
            radius = px2,
            center = Offset(clamp, center)
        )
        drawScope.drawCircle(
            color = Color.White,
            radius = px2,
            center = Offset(clamp, center),
            style = Stroke(width = with(drawScope) { 2.5.dp.toPx() })
        )
        // Dark ring 1dp outside the thumb radius, drawn last so it edges the white stroke.
        drawScope.drawCircle(
            color = Color.Black.copy(alpha = 0.25f),
            radius = px + px2,
            center = Offset(clamp, center),
            style = Stroke(width = with(drawScope) { 0.8.dp.toPx() })
        )
    }
}
