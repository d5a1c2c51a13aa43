/*
 * Springs a vertical drag offset back to rest at zero.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun animateOffsetToZero(offsetY: Animatable<Float, AnimationVector1D>) {
    offsetY.animateTo(0f)
}
