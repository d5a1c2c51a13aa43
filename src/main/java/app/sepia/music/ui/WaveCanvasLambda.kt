/*
 * Draws a playback progress track into a DrawScope: a flat line from the progress point to the
 * right edge, and a sine wave from the left edge up to that point with a dot on its end. The phase
 * animation state is read on every invoke, so each frame shows the wave shifted along. compact
 * only changes how tall the wave is.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.sin

internal class WaveCanvasLambda(
    private val compact: Boolean,
    private val fraction: Float,
    private val lineColor: Color,
    private val dotColor: Color,
    private val phase: InfiniteTransition.TransitionAnimationState<Float, AnimationVector1D>,
) : Function1<DrawScope, Unit> {

    override fun invoke(scope: DrawScope) {
        with(scope) {
            val w = size.width
            val cy = size.height / 2f
            // The wave height is 5 dp when compact and 1.5 dp otherwise.
            val amp = (if (compact) 5.dp else 1.5.dp).toPx()
            val wl = 28.dp.toPx()
            // Clamping keeps the progress point on the canvas even when fraction is outside 0..1;
            // for example, 1.2 on a 300 px width gives 300.
            val xp = (fraction * w).coerceIn(0f, w)
            // Flat track from the progress point to the end
            drawLine(color = lineColor, start = Offset(xp, cy), end = Offset(w, cy), strokeWidth = 3.dp.toPx(), cap = StrokeCap.Round)
            // Sine wave from the start up to the progress point
            val path = Path()
            // Dividing x by wl and multiplying by 6.2831855 (2π) gives one full sine cycle every
            // 28 dp, and subtracting phase.value slides the wave sideways.
            path.moveTo(0f, sin(0f - phase.value) * amp + cy)
            // The wave is sampled every 4 px; with xp at 10, points are added at 4 and 8, then the
            // path ends at 10. If xp is 4 or less, the loop adds nothing.
            var x = 4f
            while (x < xp) {
                path.lineTo(x, sin(x / wl * 6.2831855f - phase.value) * amp + cy)
                x += 4f
            }
            // The end point uses the same formula at exactly xp, because the last 4 px sample
            // usually falls short of it. The dot drawn below then sits on the wave's end.
            val endY = amp * sin(xp / wl * 6.2831855f - phase.value) + cy
            path.lineTo(xp, endY)
            drawPath(path = path, color = dotColor, style = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round))
            drawCircle(color = dotColor, radius = 7.dp.toPx(), center = Offset(xp, endY))
        }
    }

}
