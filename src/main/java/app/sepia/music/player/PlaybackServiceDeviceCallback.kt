/*
 * Resumes playback when a headphone-style output device connects, if the user's preference allows
 * it. PlaybackService registers it on the main looper, and it requires API 23 because
 * AudioDeviceCallback starts there.
 */
package app.sepia.music.player

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.os.Build
import android.os.SystemClock

import androidx.annotation.RequiresApi
import androidx.media3.common.Player

import app.sepia.music.Graph

@RequiresApi(23)
internal class PlaybackServiceDeviceCallback(private val service: PlaybackService) : AudioDeviceCallback() {

    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
        // Devices reported right after the service starts are ignored; resuming is opt-in.
        if (SystemClock.uptimeMillis() - service.createdAtMs < 1800L) return
        if (!Graph.prefs.autoResumeOnConnect) return

        for (deviceInfo in addedDevices) {
            // Only output devices count. The first wired, USB, Bluetooth A2DP or BLE headset match
            // decides, and the method returns after it, so one event triggers at most one play
            // call.
            if (deviceInfo.isSink) {
                val isHeadset = deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || deviceInfo.type == AudioDeviceInfo.TYPE_USB_HEADSET
                // BLE audio device types only exist from Android 12 on.
                val isBle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (deviceInfo.type == AudioDeviceInfo.TYPE_BLE_HEADSET || deviceInfo.type == AudioDeviceInfo.TYPE_BLE_SPEAKER)
                if (isHeadset || isBle) {
                    // Playback resumes only if a song is loaded and the player isn't already
                    // playing.
                    // A restored queue is still idle and is prepared first.
                    if (Graph.player.ui.value.song != null && !Graph.player.exo.isPlaying) Graph.player.exo.run {
                        if (playbackState == Player.STATE_IDLE) prepare()
                        play()
                    }
                    return
                }
            }
        }
    }
}
