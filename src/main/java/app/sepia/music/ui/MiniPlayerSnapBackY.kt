package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/** Springs the mini player back to its resting position vertically. */
suspend fun miniPlayerResetY(dy: Animatable<Float, AnimationVector1D>) {
    dy.animateTo(0f, spring())
}
