/*
 * Holds the ambient layer's state (sound and volume) and runs the synthesis loop of
 * AmbientRestart.kt on its own coroutine while a sound other than OFF is chosen. The loop reads
 * the state on every block, so a sound or volume change is heard without restarting it.
 */
package app.sepia.music.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AmbientMixer(private val scope: CoroutineScope) {
    val state = MutableStateFlow(AmbientState(AmbientSound.OFF, 0.35f))
    private var job: Job? = null

    /** Switches to [sound]; OFF stops the layer. */
    fun play(sound: AmbientSound) {
        if (sound == AmbientSound.OFF) return stop()
        state.value = state.value.copy(sound = sound)
        if (job?.isActive != true) job = scope.launch(Dispatchers.IO) { restartAmbient(this@AmbientMixer) }
    }

    fun stop() {
        state.value = state.value.copy(sound = AmbientSound.OFF)
        job?.cancel()
        job = null
    }
}
