/*
 * Shifts the horizontal offset by the drag's x delta without animation; it can go negative.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

suspend fun snapDragX(dx: Animatable<Float, AnimationVector1D>, amount: Offset) {
    dx.snapTo((dx.value + amount.x))
}
