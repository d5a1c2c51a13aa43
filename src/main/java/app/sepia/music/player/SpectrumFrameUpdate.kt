/*
 * Computes one frame of bar heights from the frame time. It uses idle decay when not playing,
 * smoothing toward liveFft when gotRealData is set, and a procedural animation otherwise. previous
 * is shared with the caller and updated in place to carry heights between frames. A fresh array is
 * assigned to bands each frame so Compose sees a new value.
 */
package app.sepia.music.player

import androidx.compose.runtime.MutableState

import kotlin.math.abs
import kotlin.math.sin

class SpectrumFrameUpdate(
    private val bandCount: Int,
    private val playing: Boolean,
    private val previous: FloatArray,
    private val gotRealData: MutableState<Boolean>,
    private val liveFft: FloatArray,
    private val seed: Float,
    private val bands: MutableState<FloatArray>
) : (Long) -> Unit {
    override fun invoke(frameMillis: Long) {
        val t = frameMillis / 1000f
        val next = FloatArray(bandCount)
        if (!playing) {
            // Decay to a calm idle line instead of freezing on the last value.
            for (i in 0 until bandCount) {
                // This converges to 0.0084 / 0.14 = 0.06, the same floor the real-data path clamps
                // to.
                val v = previous[i] * 0.86f + 0.0084f
                next[i] = v; previous[i] = v
            }
        } else if (gotRealData.value) {
            // Real analyser data — blend toward it with attack/decay smoothing so bars rise
            // fast and fall with gravity, like a proper visualizer.
            for (i in 0 until bandCount) {
                val target = liveFft[i].coerceIn(0.06f, 1f)
                // Attack and decay sum to 1. Rising from 0.2 toward 1.0 a bar reaches 0.664 in one
                // frame, while falling from 1.0 toward 0.06 it only drops to about 0.79.
                val attack = if (target > previous[i]) 0.58f else 0.22f
                val decay  = if (target > previous[i]) 0.42f else 0.78f
                val v = previous[i] * decay + target * attack
                next[i] = v; previous[i] = v
            }
        } else {
            // Fallback: the procedural waveform shown when visualizer access isn't available
            // (no permission, or the session can't be tapped). Interference of a few travelling
            // sines modulated by a slow "breath" so it reads as music, not an engine RPM.
            val breath = 0.5f + 0.5f * sin((1.4f * seed + 3.6f) * t)
            // Squaring keeps the envelope in [0, 1] but pulls mid values down, so 0.5 becomes
            // 0.25.
            val energy = breath * breath // sharper envelope — quiet passages really quiet
            for (i in 0 until bandCount) {
                // Spreads the bands across one full cycle of phase.
                val phase = i.toFloat() / bandCount * 6.28318f
                val s1 = abs(sin(5f * seed + (3.1f * t + 3f * phase)))
                val s2 = abs(sin(7f * phase - 4.7f * t))
                val s3 = abs(sin(1.9f * t + phase * 2f))
                // Even at zero energy the floor term plus s2 and s3 keep bars moving.
                val amp = (0.14f + 0.34f * energy * s1 + 0.28f * s2 + 0.20f * s3)
                    .coerceIn(0.08f, 0.98f)
                val smoothed = previous[i] * 0.65f + amp * 0.35f
                next[i] = smoothed; previous[i] = smoothed
            }
        }
        bands.value = next
    }
}
