/*
 * Suspends until the horizontal drag offset animates back to zero.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun animateDragXToZero(dx: Animatable<Float, AnimationVector1D>) {
    dx.animateTo(0f)
}
