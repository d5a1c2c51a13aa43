/*
 * Tracks a horizontal drag as a live offset and reports a finished swipe through swipe. Each delta
 * is snapped onto dragX through swipeSnap. On release, a long enough drag sets swipe to 1 when it
 * went left or -1 when it went right, and dragX then animates back to zero.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun PointerInputScope.swipeDrag(
    dragX: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    swipe: MutableState<Int>
) {
    detectHorizontalDragGestures(
        onDragEnd = {
            // A drag past a quarter of the width counts as a swipe in its direction
            val threshold = size.width / 4f
            val x = dragX.value
            if (abs(x) > threshold) swipe.value = if (x < 0f) 1 else -1
            scope.launch { dragX.animateTo(0f) }
        },
        onDragCancel = { scope.launch { dragX.animateTo(0f) } },
        onHorizontalDrag = { _, amount -> scope.launch { swipeSnap(dragX, amount) } }
    )
}
