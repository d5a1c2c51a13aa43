/*
 * Shifts a drag offset instantly by a delta, clamping at zero.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun dragOffsetBy(offsetY: Animatable<Float, AnimationVector1D>, amount: Float) {
    // For example, an offset of 10 plus a delta of -25 gives 0.
    offsetY.snapTo((offsetY.value + amount).coerceAtLeast(0f))
}
