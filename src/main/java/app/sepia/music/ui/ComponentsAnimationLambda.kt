package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.abs
import kotlin.math.roundToInt

/** Applies the current animation value to a graphics layer or an offset. */
internal class ComponentsAnimationLambda(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val classId: Int,
) : Function1<Any, Any> {
    override fun invoke(o: Any): Any = when (classId) {
        0 -> {
            (o as GraphicsLayerScope).run {
                translationY = animatable.value
                alpha = (1f - animatable.value / 280f).coerceIn(0f, 1f)
            }
        }
        1 -> {
            o as Density
            IntOffset(0, animatable.value.roundToInt())
        }
        else -> {
            (o as GraphicsLayerScope).run {
                translationX = animatable.value
                rotationZ = animatable.value / 40f
                alpha = (1f - abs(animatable.value) / 700f).coerceIn(0.4f, 1f)
            }
        }
    }
}
