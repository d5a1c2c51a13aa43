/*
 * Turns horizontal pointer drags into a fraction of the bar width from 0 to 1, keeps it in shared
 * Compose state, and reports it through seek callbacks that are read from state on each call, so
 * they can be replaced between drags.
 */
package app.sepia.music.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// Handles horizontal drags only; vertical gestures are left to the surrounding content.
class SeekBarDragHandler(
    private val dragging: MutableState<Boolean>,
    private val dragValue: MutableFloatState,
    private val seek: MutableState<(Float) -> Unit>,
    private val seekEnd: MutableState<(Float) -> Unit>,
) {
    /**
     * The start point sets the fraction directly, then each step adds dragAmount over width; with
     * width 200, a start at x 50 gives 0.25 and a +20 step gives 0.35. seek runs on every change,
     * while seekEnd runs only when a drag ends, not when it is cancelled.
     */
    suspend operator fun invoke(scope: PointerInputScope) =
        scope.detectHorizontalDragGestures(
            onDragStart = { offset ->
                dragging.value = true
                dragValue.floatValue = (offset.x / scope.size.width).coerceIn(0f, 1f)
                seek.value(dragValue.floatValue)
            },
            onDragEnd = {
                dragging.value = false
                seekEnd.value(dragValue.floatValue)
            },
            onDragCancel = { dragging.value = false },
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                dragValue.floatValue = (dragValue.floatValue + dragAmount / scope.size.width).coerceIn(0f, 1f)
                seek.value(dragValue.floatValue)
            },
        )
}
