package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/** Springs the mini player back to its resting position horizontally. */
suspend fun miniPlayerResetX(dx: Animatable<Float, AnimationVector1D>) {
    dx.animateTo(0f, spring())
}
