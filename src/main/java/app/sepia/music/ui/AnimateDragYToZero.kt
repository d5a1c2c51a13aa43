/*
 * Suspends until the vertical drag offset animates back to zero.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun animateDragYToZero(dy: Animatable<Float, AnimationVector1D>) {
    dy.animateTo(0f)
}
