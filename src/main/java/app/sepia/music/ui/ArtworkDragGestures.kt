/*
 * Turns horizontal drags on artwork into an offset in dragX, then either reports a swipe direction
 * through the swipe state or returns the offset to zero. Each drag delta is snapped onto the
 * offset in a launched coroutine, and every ending or cancelled gesture animates it back.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

internal suspend fun PointerInputScope.detectArtworkDragGestures(
    dragX: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    swipe: MutableState<(Int) -> Unit>,
) {
    detectHorizontalDragGestures(
        onDragEnd = {
            val w = size.width.toFloat()
            val threshold = w * 0.2f
            val currentX = dragX.value
            // A drag past a fifth of the width reports its direction: left is 1, right is -1.
            if (abs(currentX) > threshold) {
                // The callback is read from the state at drag end, so the latest one stored is
                // used. With a width of 1000 the threshold is 200, so an offset of -250 reports 1.
                swipe.value.invoke(if (currentX < 0) 1 else -1)
            }
            scope.launch {
                // This spring-back runs whether or not a swipe was reported.
                dragX.animateTo(0f, spring(dampingRatio = 0.7f, stiffness = 300f))
            }
        },
        onDragCancel = {
            scope.launch { dragX.animateTo(0f) }
        },
        onHorizontalDrag = { change, dragAmount ->
            change.consume()
            scope.launch { dragX.snapTo(dragX.value + dragAmount) }
        },
    )
}
