/*
 * Attaches a Visualizer to the player's audio session while the effect is active, feeding FFT
 * captures into liveFft and gotRealData through SpectrumCaptureListener. Otherwise it clears
 * gotRealData so frame updates fall back to synthetic bars.
 */
package app.sepia.music.player

import android.media.audiofx.Visualizer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

import app.sepia.music.ui.PlVisualizerDispose

internal class AudioVisualizerEffect(
    private val active: Boolean,
    private val playing: Boolean,
    private val supported: Boolean,
    private val audioSessionId: Int,
    private val gotRealData: MutableState<Boolean>,
    private val bandCount: Int,
    private val liveFft: FloatArray
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        if (active && playing && supported && audioSessionId > 0) {
            var created: Visualizer? = null
            val visualizer = runCatching {
                Visualizer(audioSessionId).also { created = it }.apply {
                    val range = Visualizer.getCaptureSizeRange()
                    // A 256-byte capture, clamped to the device range, gives the listener 128
                    // bins.
                    setCaptureSize(256.coerceIn(range[0], range[1]))
                    // Capture rates are in milliHertz, so this is half the maximum but never below
                    // 10 captures per second.
                    val rate = (Visualizer.getMaxCaptureRate() / 2).coerceAtLeast(10_000)
                    // Only FFT data is requested; waveform capture is off.
                    setDataCaptureListener(
                        SpectrumCaptureListener(bandCount, liveFft, gotRealData),
                        rate,
                        false,
                        true
                    )
                    setEnabled(true)
                }
            }.onFailure { created?.release() }.getOrNull()
            // The visualizer is null if any setup call threw.
            return PlVisualizerDispose(gotRealData, visualizer)
        }
        gotRealData.value = false
        return scope.onDispose { }
    }
}
