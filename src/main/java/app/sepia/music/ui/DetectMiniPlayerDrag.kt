/*
 * Turns pointer drags into mini player offsets and locks each gesture to one axis. The first drag
 * event picks the axis. Later deltas snap only that axis's Animatable. Release past the width or
 * pull threshold skips or stops; otherwise it springs that axis
 * back to zero, and cancel springs both. Each snap or spring runs as its own coroutine in scope.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.math.abs

suspend fun PointerInputScope.detectMiniPlayerDrag(
    dx: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    dy: Animatable<Float, AnimationVector1D>,
    widthState: MutableFloatState
) {
    // dragDirection: 0=未定, 1=横, 2=竖
    var dragDirection = 0
    // These are running totals from the drag start, read only when the first drag event picks an
    // axis.
    var totalDragX = 0f
    var totalDragY = 0f

    // 手势处理
    detectDragGestures(
        onDragStart = { _: Offset ->
            dragDirection = 0
            totalDragX = 0f
            totalDragY = 0f
        },
        onDragEnd = {
            // 回弹
            when (dragDirection) {
                // A sideways drag past a fifth of the width skips: to the left the next song, to
                // the right the previous one. A pull down past 70 px stops playback.
                1 -> {
                    val width = widthState.floatValue
                    val direction = if (dx.value < 0f) 1 else -1
                    if (abs(dx.value) > 0.2f * width) scope.launch { miniPlayerSwipeAway(dx, direction, width) }
                    else scope.launch {
                        animateDragXToZero(dx)
                    }
                }
                2 -> {
                    if (dy.value > 70f) scope.launch { miniPlayerPullDown(dy) } else scope.launch { animateDragYToZero(dy) }
                }
                else -> {}
            }
            dragDirection = 0
        },
        onDragCancel = {
            // 取消手势时直接回弹
            scope.launch { animateDragXToZero(dx) }
            scope.launch { animateDragYToZero(dy) }
        },
        onDrag = { _: PointerInputChange, dragAmount: Offset ->
            totalDragX += dragAmount.x
            totalDragY += dragAmount.y

            // 方向锁定
            if (dragDirection == 0) {
                // Ties go vertical: a first total of (3, 3) or (3, -3) gives 2, while (-5, 2)
                // gives 1.
                dragDirection = if (abs(totalDragX) > abs(totalDragY)) 1 else 2
            }

            when (dragDirection) {
                // Once the axis is locked, deltas move only this axis, even if the finger later
                // turns the other way.
                1 -> {
                    // 横向滑动
                    scope.launch { snapDragX(dx, dragAmount) }
                }
                // snapDragY clamps at zero, so upward drags past the rest position have no effect.
                2 -> {
                    // 竖向滑动
                    scope.launch { snapDragY(dy, dragAmount) }
                }
                else -> {}
            }
        }
    )
}
