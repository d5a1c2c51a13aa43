package app.sepia.music.ui

import androidx.compose.runtime.ProduceStateScope
import app.sepia.music.Graph
import kotlinx.coroutines.delay

/**
 * Republishes the playback position every 200 ms; the loop ends only when its coroutine is
 * cancelled.
 */
internal suspend fun ProduceStateScope<PlaybackPos>.pollPlayback() {
    while (true) {
        value = readPlayback()
        delay(200)
    }
}

/** The player's position and length in ms; an unknown length reads 0. */
fun readPlayback(): PlaybackPos = Graph.player.exo.let { PlaybackPos(it.currentPosition, it.duration.coerceAtLeast(0L)) }
