/*
 * The activity without its content, compiled only while MainActivity.kt waits on the build's
 * NOT-YET list for the screens that the root routes to (PlaybackService opens this activity). It
 * goes when MainActivity.kt comes into the build.
 */
package app.sepia.music

import androidx.activity.ComponentActivity

class MainActivity : ComponentActivity() {
    companion object {
        const val ACTION_OPEN_PLAYER = "app.sepia.music.OPEN_PLAYER"
    }
}
