package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

import app.sepia.music.Graph

/** Slides the mini player out, skips the track, then slides back in. */
suspend fun miniPlayerSwipeAway(dx: Animatable<Float, AnimationVector1D>, direction: Int, width: Float) {
    // Slide out against the skip direction.
    dx.animateTo(-direction * width * 0.5f, tween(110))
    // Skip the track while the content is slid out.
    val p = Graph.player
    if (direction > 0) p.next() else p.skipToPrevious()
    // Start on the opposite side and glide back in.
    dx.snapTo(direction * width * 0.5f)
    dx.animateTo(0f, tween(230, easing = FastOutSlowInEasing))
}
