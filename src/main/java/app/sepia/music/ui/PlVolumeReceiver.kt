/*
 * Keeps a shared volume fraction in step with the music stream whenever the registered broadcast
 * fires. The intent's content is ignored and the stream is read again.
 */
package app.sepia.music.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.compose.runtime.MutableFloatState

// Refreshes the volume fraction from the music stream.
class PlVolumeReceiver(
    private val am: AudioManager,
    private val max: Int,
    private val vol: MutableFloatState
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context?, intent: Intent?) {
        // Dividing by max maps, for example, 7 of 15 to about 0.47. max is expected to be
        // positive.
        vol.floatValue = am.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max
    }
}
