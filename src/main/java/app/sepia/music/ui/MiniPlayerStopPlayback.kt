package app.sepia.music.ui

import android.content.Intent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

import app.sepia.music.Graph
import app.sepia.music.player.PlaybackService

/** Slides the mini player down and stops playback. */
suspend fun miniPlayerPullDown(dy: Animatable<Float, AnimationVector1D>) {
    dy.animateTo(300f, tween(150))
    val p = Graph.player
    val app = p.app
    with(p.exo) {
        stop()
        clearMediaItems()
    }
    p.radioFor = null
    p.refresh(true)
    try {
        app.stopService(Intent(app, PlaybackService::class.java))
    } catch (e: Exception) {
        // failures to stop the service are ignored
    }
}
