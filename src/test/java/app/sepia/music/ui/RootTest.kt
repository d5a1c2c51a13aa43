/*
 * The start jobs, through MainActivity: the app opens on Home and the nav bar moves between Home,
 * YouTube audio, Search and Library by tap and by drag; the mini player shows the playing song,
 * plays and pauses, skips by a swipe, stops by a pull down and opens the full player (as does the
 * notification's intent), and back closes the player and then the detail stack; the theme follows
 * the saved mode at start; with their switches on, a shake shuffles and a long press of a volume
 * key skips.
 */
package app.sepia.music.ui

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.view.KeyEvent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.sepia.music.Graph
import app.sepia.music.MainActivity
import app.sepia.music.StandIn
import app.sepia.music.idleUntil
import app.sepia.music.wavSong
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RootTest {
    init { StandIn.url }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun tab(label: String) = rule.onNode(hasText(label) and hasClickAction())
    private fun shows(text: String) = rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    private fun player() = rule.onAllNodes(hasContentDescription("Close player")).fetchSemanticsNodes()
    private fun center(n: SemanticsNodeInteraction) = n.fetchSemanticsNode().boundsInRoot.center
    // The mini player's bar (with its Next button); Home's rows show the played songs' titles too.
    private fun bar(title: String) = hasText(title) and hasAnyDescendant(hasContentDescription("Next"))

    @Test fun startsToHomeAndTheNavBarMovesBetweenPages() {
        shows("Mixes for you")
        tab("YouTube").performClick(); shows("YouTube Audio")
        tab("Search").performClick(); shows("Search songs, podcasts, artists…")
        tab("Library").performClick(); shows("Listening History")
        // A drag along the bar from the Library tab to the Home tab.
        val from = center(tab("Library")); val to = center(tab("Home"))
        rule.onRoot().performTouchInput { swipe(from, to, 600) }
        shows("Mixes for you")
        rule.onNodeWithText("Listening History").assertDoesNotExist()
    }

    @Test fun miniPlayerPlaysSkipsOpensThePlayerAndBackClosesIt() {
        // The queue stays in the first song while the bar is used.
        playHeld()
        shows("Title a"); rule.onNodeWithText("Artist a").assertExists()
        idleUntil { Graph.player.ui.value.playing }
        rule.onNodeWithContentDescription("Pause").performClick()
        idleUntil { !Graph.player.ui.value.playing }
        rule.onNodeWithContentDescription("Play").performClick()
        idleUntil { Graph.player.ui.value.playing }
        // A swipe to the left past a fifth of the bar skips to the next song.
        rule.onNode(bar("Title a")).performTouchInput { swipeLeft(centerX, left - 200f, 300) }
        shows("Title b"); assertEquals("local:b", Graph.player.ui.value.song?.id)
        // Back closes the full player first, then the detail screen under it.
        rule.onNodeWithContentDescription("Settings").performClick(); shows("Settings")
        rule.onNode(bar("Title b")).performClick()
        rule.waitUntil(5_000) { player().isNotEmpty() }
        back(); rule.waitUntil(5_000) { player().isEmpty() }
        rule.onNodeWithText("Settings").assertExists()
        back(); rule.waitUntil(5_000) { rule.onAllNodes(hasText("Settings")).fetchSemanticsNodes().isEmpty() }
        shows("Mixes for you")
        // The playback notification's intent opens the player too.
        val open = Intent(rule.activity, MainActivity::class.java).setAction(MainActivity.ACTION_OPEN_PLAYER)
        ActivityScenario.launch<MainActivity>(open).use { rule.waitUntil(5_000) { player().isNotEmpty() } }
        // A pull down on the bar stops playback and the bar goes.
        rule.onNode(bar("Title b")).performTouchInput { swipeDown(centerY, centerY + 300f, 300) }
        rule.waitUntil(5_000) { rule.onAllNodes(bar("Title b")).fetchSemanticsNodes().isEmpty() }
        assertEquals(null, Graph.player.ui.value.song)
    }

    @Test fun shakeShufflesAndALongVolumePressSkipsWhenSwitchedOn() {
        val a = rule.activity
        val sensors = shadowOf(a.getSystemService(SensorManager::class.java))
        val accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
        val audio = a.getSystemService(AudioManager::class.java)!!
        playHeld()
        fun shake() = sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(floatArrayOf(28f, 4f, 9.8f)).build())
        fun press(code: Int, long: Boolean) = rule.runOnUiThread {
            a.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0))
            if (long) a.dispatchKeyEvent(KeyEvent(0, 600, KeyEvent.ACTION_DOWN, code, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS))
            a.dispatchKeyEvent(KeyEvent(0, 700, KeyEvent.ACTION_UP, code, 0))
        }
        // Both switches off: no sensor listener, and the keys are Android's.
        press(KeyEvent.KEYCODE_VOLUME_UP, long = true); shake(); rule.waitForIdle()
        assertTrue(sensors.listeners.isEmpty())
        assertEquals("local:a", Graph.player.ui.value.song?.id); assertFalse(Graph.player.exo.shuffleModeEnabled)
        rule.runOnUiThread { Graph.prefs.shakeToShuffle = true; Graph.prefs.volumeKeySkip = true }
        idleUntil { sensors.listeners.isNotEmpty() }
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        press(KeyEvent.KEYCODE_VOLUME_UP, long = false)
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals("local:a", Graph.player.ui.value.song?.id)
        press(KeyEvent.KEYCODE_VOLUME_UP, long = true)
        idleUntil { Graph.player.ui.value.song?.id == "local:b" }
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        shake(); idleUntil { Graph.player.ui.value.shuffle }
    }

    @Test fun themeFollowsTheSavedModeAtStart() {
        for ((mode, dark) in listOf("dark" to true, "light" to false)) {
            Graph.prefs.themeMode = mode
            rule.activityRule.scenario.recreate()
            shows("Mixes for you")
            assertTrue(mode, (windowColor().luminance() < 0.5f) == dark)
        }
    }

    private val hold = CountDownLatch(1)

    /**
     * Plays songs a and b. Robolectric plays a whole track at once, so the player's thread is held
     * half a second into a; this returns once it is held there.
     */
    private fun playHeld() {
        val exo = Graph.player.exo
        val held = CountDownLatch(1)
        exo.createMessage { _, _ -> held.countDown(); hold.await(10, TimeUnit.SECONDS) }.setLooper(exo.playbackLooper).setPosition(0, 500).send()
        rule.runOnUiThread { Graph.player.playQueue(0, listOf(wavSong("a", 60.0), wavSong("b", 60.0))) }
        idleUntil { Graph.player.ui.value.playing && held.count == 0L }
    }

    @After fun release() {
        hold.countDown()
        rule.runOnUiThread { Graph.player.exo.release() }
    }

    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    // The colour of the app background halfway down the window.
    private fun windowColor(): Color {
        rule.waitForIdle()
        var c = Color.Unspecified
        rule.runOnUiThread {
            val v = rule.activity.window.decorView
            val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            v.draw(Canvas(bmp))
            c = Color(bmp.getPixel(v.width / 2, v.height / 2))
        }
        return c
    }
}
