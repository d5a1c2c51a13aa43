package app.sepia.music.ui

import androidx.compose.runtime.ProduceStateScope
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
