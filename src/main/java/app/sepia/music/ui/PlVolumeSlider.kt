/*
 * Handles slider moves by storing the fraction in the shared volume state and then applying it to
 * the music stream. For example, 0.5 with maxVolume 15 rounds 7.5 to index 8. No flags are passed,
 * so no system volume UI is shown.
 */
package app.sepia.music.ui

import android.media.AudioManager
import androidx.compose.runtime.MutableFloatState
import kotlin.math.roundToInt

class PlVolumeSlider(
    private val manager: AudioManager,
    private val maxVolume: Int,
    private val volumeState: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        volumeState.floatValue = value
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, (value * maxVolume).roundToInt(), 0)
    }
}
