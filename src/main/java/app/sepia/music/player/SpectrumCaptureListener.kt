/*
 * Runs on each Visualizer FFT capture, turning the frame into bandCount smoothed levels written in
 * place into liveFft. It sets gotRealData once a frame carries enough energy. SpectrumFrameUpdate
 * reads both values on every UI frame.
 */
package app.sepia.music.player

import android.media.audiofx.Visualizer

import androidx.compose.runtime.MutableState

import kotlin.math.hypot
import kotlin.math.ln

/**
 * Converts the session's FFT bins into the band levels the EQ visualizer draws. Bass gets the
 * most of the bar real estate and the treble the least, roughly matching how the spectrum is
 * perceived.
 */
class SpectrumCaptureListener(
    private val bandCount: Int,
    private val liveFft: FloatArray,
    private val gotRealData: MutableState<Boolean>
) : Visualizer.OnDataCaptureListener {
    override fun onFftDataCapture(viz: Visualizer?, fft: ByteArray?, samplingRate: Int) {
        if (fft == null || fft.size < 4) return
        // The bytes are interleaved real/imaginary pairs, so n is the bin count.
        val n = fft.size / 2
        var energy = 0f
        for (b in 0 until bandCount) {
            val t = b.toFloat() / bandCount
            // Perceptually-ish spaced from low to high frequency (log-ish).
            val i = (logBucket(t) * (n - 2)).toInt().coerceIn(1, n - 1)
            val re = fft[2 * i].toFloat()
            val im = fft[2 * i + 1].toFloat()
            // A zero magnitude maps to the 0.05 floor.
            val norm = (ln(1f + hypot(re, im) * 1.4f) / 4.2f).coerceIn(0.05f, 1f)
            liveFft[b] = liveFft[b] * 0.45f + norm * 0.55f
            energy += norm
        }
        // A silent frame sums to exactly 0.05 per band, so it never passes this threshold. The
        // flag is only ever set true here.
        if (energy > bandCount * 0.06f) gotRealData.value = true
    }
    override fun onWaveFormDataCapture(viz: Visualizer?, waveform: ByteArray?, samplingRate: Int) {}

    private fun logBucket(t: Float): Float {
        // Blend linear + quadratic — gives the low end the visual weight it sounds like in.
        return t * 0.35f + t * t * 0.65f
    }
}
