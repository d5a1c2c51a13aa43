/*
 * Draws three rounded bars along the bottom of a DrawScope, each bar's height a fraction of the
 * canvas height. When active, the heights come from three animation states read at draw time;
 * otherwise all bars rest at 30 percent.
 */
package app.sepia.music.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class EqualizerBarsLambda(
    private val active: Boolean,
    private val first: State<Float>,
    private val second: State<Float>,
    private val third: State<Float>,
    private val color: Color,
) : Function1<DrawScope, Unit> {

    override fun invoke(scope: DrawScope) {
        // The width is split into five slots, with bars in slots 0, 2 and 4. A 50 px canvas gives
        // 10 px bars starting at x 0, 20 and 40.
        val bw = scope.size.width / 5f
        val levels = if (active) {
            listOf(first.value, second.value, third.value)
        } else {
            listOf(0.3f, 0.3f, 0.3f)
        }
        // Bars sit on the bottom edge, one bar width apart
        levels.forEachIndexed { i, v ->
            val bh = scope.size.height * v
            scope.drawRoundRect(
                color = color,
                topLeft = Offset(i * 2 * bw, scope.size.height - bh),
                size = Size(bw, bh),
                cornerRadius = CornerRadius(bw / 2f, bw / 2f),
            )
        }
    }

}
