/*
 * Runs an endless per-frame loop that hands a SpectrumFrameUpdate to each frame callback. It keeps
 * one previous buffer across frames so smoothing continues.
 */
package app.sepia.music.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameMillis

import kotlinx.coroutines.CoroutineScope

/**
 * Drives the spectrum bars. Uses the REAL FFT from the Android [Visualizer] when we can attach
 * to the player's audio session. Falls back to a smooth synthetic animation when the device
 * won't cooperate, so the UI is never left frozen.
 */
internal suspend fun CoroutineScope.animateSpectrum(
    active: Boolean,
    songId: String,
    bandCount: Int,
    playing: Boolean,
    gotRealData: MutableState<Boolean>,
    liveFft: FloatArray,
    bands: MutableState<FloatArray>
) {
    if (!active) return
    // The low 15 bits of the hash are scaled to 0..1, giving each song its own fallback pattern.
    val seed = (songId.hashCode() and 0x7fff) / 32767f
    val previous = FloatArray(bandCount) { 0.08f }
    // Runs until cancelled. playing is fixed for the whole loop, so a change needs a new launch.
    while (true) {
        withFrameMillis(SpectrumFrameUpdate(
            bandCount, playing, previous, gotRealData, liveFft, seed, bands
        ))
    }
}
