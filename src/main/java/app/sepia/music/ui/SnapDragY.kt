/*
 * Adds the drag's y delta without animation, clamped at zero: 10 plus -30 snaps to 0.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

suspend fun snapDragY(dy: Animatable<Float, AnimationVector1D>, amount: Offset) {
    dy.snapTo((dy.value + amount.y).coerceAtLeast(0f))
}
