/*
 * Shifts the drag offset instantly, with no animation, by adding one drag delta to its current
 * value.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun swipeSnap(dragX: Animatable<Float, AnimationVector1D>, amount: Float) {
    val newX = dragX.value + amount
    dragX.snapTo(newX)
}
