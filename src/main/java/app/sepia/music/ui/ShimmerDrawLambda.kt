/*
 * Supplies a draw callback that fills the whole canvas with a base-highlight-base horizontal
 * gradient whose position follows an animated float, giving a sliding shimmer band.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Draws the shimmer's moving gradient. */
internal class ShimmerDrawLambda(private val base: Long, private val highlight: Long, private val t: InfiniteTransition.TransitionAnimationState<Float, *>) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val it = listOf(Color(base), Color(highlight), Color(base))
        val tm = t
        val w = scope.size.width
        // The gradient always spans one width, from value*w to (value+1)*w; with value 0.5 and w
        // 200 it runs from 100 to 300, so half the band lies off the right edge.
        scope.drawRect(brush = Brush.horizontalGradient(it, tm.value * w, ((tm.value + 1.0f) * scope.size.width)))
    }
}
