package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/** onDrag handler of the mini player: locks the drag to one axis once it passes 10 px, then moves along it. */
private class MiniPlayerDragLambda(
    private val axis: Ref.IntRef,
    private val dragX: Ref.FloatRef,
    private val dragY: Ref.FloatRef,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val animX: Animatable<Float, AnimationVector1D>,
    private val animY: Animatable<Float, AnimationVector1D>,
) : Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(change: PointerInputChange, offset: Offset) {
        change.consume()
        if (axis.element == 0) {
            dragX.element += offset.x
            dragY.element += offset.y
            if (kotlin.math.abs(dragX.element) > 10f || kotlin.math.abs(dragY.element) > 10f)
                axis.element = if (kotlin.math.abs(dragX.element) >= kotlin.math.abs(dragY.element)) 1 else 2
        }
        if (axis.element == 1) scope.launch { animX.snapTo(animX.value + offset.x) }
        if (axis.element == 2) scope.launch { animY.snapTo(animY.value + offset.y) }
    }
}
