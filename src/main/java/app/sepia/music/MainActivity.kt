/*
 * The app's activity: the launcher entry (through the app icon aliases) and the screen that the
 * playback notification opens. It draws edge to edge and hands the root composable lambda to
 * setContent; as a ComponentActivity it holds the result registry behind the screens' permission
 * and open-document launchers. An intent with ACTION_OPEN_PLAYER opens the full player.
 */
package app.sepia.music

import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf

class MainActivity : ComponentActivity() {
    /** Set by an intent that opens the player; SepiaRoot expands the player and clears it. */
    val openPlayer = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        handle(intent)
        setContent(content = `ComposableSingletons$MainActivityKt`.lambda_1 as @Composable () -> Unit)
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
