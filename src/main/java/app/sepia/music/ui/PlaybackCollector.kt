/*
 * The playback position as Compose state: rememberPlayback polls it while the screen is started.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

/**
 * Polls playback only while the owner is at least STARTED; stopping cancels the loop and the next
 * start relaunches it.
 */
private suspend fun ProduceStateScope<PlaybackPos>.collectPlayback(owner: LifecycleOwner) {
    owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { pollPlayback() }
}

/** The playback position and length, polled while the screen is started. */
@Composable
fun rememberPlayback(): State<PlaybackPos> {
    val owner = LocalLifecycleOwner.current
    return produceState(readPlayback(), owner) { collectPlayback(owner) }
}
