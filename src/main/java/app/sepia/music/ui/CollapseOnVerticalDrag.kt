/*
 * Drives swipe-down-to-collapse: each vertical drag delta moves the offset via dragOffsetBy,
 * launched on the given scope since gesture callbacks cannot suspend.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Swipe down to collapse gesture
internal suspend fun PointerInputScope.collapseOnVerticalDrag(
    offsetY: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    collapse: MutableState<Boolean>
) {
    // On release, an offset past a quarter of the height sets collapse; with height 1000, 260
    // collapses and 240 springs back to zero.
    detectVerticalDragGestures(
        onDragEnd = {
            if (offsetY.value > size.height / 4f) collapse.value = true
            else scope.launch { animateOffsetToZero(offsetY) }
        },
        onDragCancel = { scope.launch { animateOffsetToZero(offsetY) } },
        onVerticalDrag = { _, delta ->
            scope.launch { dragOffsetBy(offsetY, delta) }
        }
    )
}
