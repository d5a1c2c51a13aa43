/*
 * The app's activity: the launcher entry (through the app icon aliases) and the screen that the
 * playback notification opens. It draws edge to edge and hands the root composable lambda to
 * setContent; as a ComponentActivity it holds the result registry behind the screens' permission
 * and open-document launchers. An intent with ACTION_OPEN_PLAYER opens the full player. With their
 * settings on, a shake shuffles the queue and a long press of a volume key changes songs.
 */
package app.sepia.music

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlin.math.sqrt
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /** Set by an intent that opens the player; SepiaRoot expands the player and clears it. */
    val openPlayer = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        handle(intent)
        setContent(content = `ComposableSingletons$MainActivityKt`.lambda_1 as @Composable () -> Unit)
        // Shake to shuffle listens to the accelerometer only while the app is in front and the switch is on.
        val sensors = getSystemService(SENSOR_SERVICE) as SensorManager
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                try {
                    Graph.prefs.config.map { it.shakeToShuffle }.distinctUntilChanged().collect { on ->
                        if (on) sensors.registerListener(shake, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
                        else sensors.unregisterListener(shake)
                    }
                } finally { sensors.unregisterListener(shake) }
            }
        }
    }

    /** A jolt past 2.5 g turns the queue's shuffle on. */
    private val shake = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val (x, y, z) = event.values
            if (sqrt(x * x + y * y + z * z) > 2.5f * SensorManager.GRAVITY_EARTH && !Graph.player.exo.shuffleModeEnabled) Graph.player.toggleShuffle()
        }
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    // Volume keys skip tracks: a long press of volume up plays the next song, of volume down the
    // previous one; a press let go before that changes the volume as usual.
    private fun skipKey(keyCode: Int) = Graph.prefs.volumeKeySkip && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (!skipKey(keyCode)) return super.onKeyDown(keyCode, event)
        event.startTracking()
        return true
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        if (!skipKey(keyCode)) return super.onKeyLongPress(keyCode, event)
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) Graph.player.next() else Graph.player.previous()
        return true
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (!skipKey(keyCode)) return super.onKeyUp(keyCode, event)
        if (event.isTracking && !event.isCanceled) (getSystemService(AUDIO_SERVICE) as AudioManager).adjustStreamVolume(AudioManager.STREAM_MUSIC,
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        if (intent?.action == ACTION_OPEN_PLAYER) openPlayer.value = true
    }

    companion object {
        const val ACTION_OPEN_PLAYER = "app.sepia.music.OPEN_PLAYER"
    }
}
