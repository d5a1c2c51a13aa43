package app.sepia.music.ui

import androidx.compose.runtime.ProduceStateScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

/**
 * Polls playback only while the owner is at least STARTED; stopping cancels the loop and the next
 * start relaunches it.
 */
private suspend fun ProduceStateScope<PlaybackPos>.collectPlayback(owner: LifecycleOwner) {
    owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { pollPlayback() }
}
