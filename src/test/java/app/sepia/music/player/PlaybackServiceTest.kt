/*
 * Builds a real PlaybackService through Robolectric for each test and drives its MediaSession
 * through PlaybackServiceCallback, using a test-only controller. The tests cover the browse tree,
 * adding an item by its bare id, the like and repeat commands, and resuming on headset connect.
 * Songs and settings go through the shared Graph repo, prefs and player. After each test the
 * service is destroyed and Graph.player.exo is released.
 */
package app.sepia.music.player

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import app.sepia.music.Graph
import app.sepia.music.idleUntil
import app.sepia.music.wavSong
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class PlaybackServiceTest {
    /**
     * create() runs the service's onCreate, which is where session is set. The session getter
     * relies on that with !!.
     */
    private val service = Robolectric.buildService(PlaybackService::class.java).create().get()
    private val session get() = service.session!!
    private val callback = PlaybackServiceCallback(service)
    private val controller = MediaSession.ControllerInfo.createTestOnlyControllerInfo("test", 0, 0, 0, 0, false, Bundle.EMPTY)

    @After fun stop() { service.onDestroy(); Graph.player.exo.release() }

    /**
     * Asks for page 0 of up to 50 children and runs the main looper until the future completes,
     * then keeps only the media ids.
     */
    private fun children(id: String) = callback.onGetChildren(session, controller, id, 0, 50, null)
        .also { f -> idleUntil { f.isDone } }.get().value!!.map { it.mediaId }

    @Test fun browseTreeCommandsAndPlayFromIt() {
        val a = wavSong("a", 10.0)
        val b = wavSong("b", 10.0)
        runBlocking { Graph.repo.toggleLike(a); Graph.repo.markPlayed(b) }
        // The root lists its five sections in this fixed order.
        assertEquals(listOf("sepia_library", "sepia_liked", "sepia_most_played", "sepia_downloads", "sepia_recent"), children("sepia_root"))
        // Liking a puts it under liked, and marking b played puts it under recent. The library
        // holds both songs, in any order.
        assertEquals(listOf(a.id), children("sepia_liked"))
        assertEquals(listOf(b.id), children("sepia_recent"))
        assertEquals(setOf(a.id, b.id), children("sepia_library").toSet())
        // A controller in another process sends the bare id; it comes back playable.
        val added = callback.onAddMediaItems(session, controller, mutableListOf(MediaItem.Builder().setMediaId(b.id).build()))
        idleUntil { added.isDone }
        // The items are played through the session's player, which drives Graph.player.
        session.player.setMediaItems(added.get()); session.player.prepare(); session.player.play()
        idleUntil { Graph.player.ui.value.playing && Graph.player.ui.value.song?.id == b.id }
        callback.onCustomCommand(session, controller, SessionCommand(CMD_LIKE, Bundle.EMPTY), Bundle.EMPTY)
        // CMD_LIKE likes the song now playing, b. The likes are written asynchronously, so the
        // test waits for them.
        idleUntil { runBlocking { b.id in Graph.repo.likedIds.first() } }
        callback.onCustomCommand(session, controller, SessionCommand(CMD_REPEAT, Bundle.EMPTY), Bundle.EMPTY)
        // One repeat command moves the mode from off to REPEAT_MODE_ALL.
        assertEquals(Player.REPEAT_MODE_ALL, Graph.player.exo.repeatMode)
        // After the like, the first custom button is relabelled "Unlike".
        idleUntil { session.customLayout.firstOrNull()?.displayName == "Unlike" }
    }

    @Test fun headsetResumesRestoredQueueWhenAllowed() {
        // Items are set on the player directly, with no prepare or play, much like a restored
        // queue.
        Graph.player.exo.setMediaItems(listOf(PlayerController.itemFor(wavSong("a", 10.0))))
        idleUntil { Graph.player.ui.value.song != null }
        // Runs the main looper two seconds ahead before any headset event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()
        // Robolectric's devices have no role; a headset is an output (a sink).
        val port = AudioDeviceInfo::class.java.getDeclaredField("mPort").apply { isAccessible = true }.get(headset)
        // The port's role is set by reflection; the existing note above names what the value 2
        // marks.
        Class.forName("android.media.AudioPort").getDeclaredField("mRole").apply { isAccessible = true }.setInt(port, 2)
        val audio = shadowOf(Graph.app.getSystemService(AudioManager::class.java))
        audio.addOutputDevice(headset, true)
        shadowOf(Looper.getMainLooper()).idle()
        // Before autoResumeOnConnect is set, connecting the headset leaves the player paused.
        assertFalse(Graph.player.exo.playWhenReady)
        // The headset is removed and added again, so a new connect event fires once the pref is
        // on.
        audio.removeOutputDevice(headset, true)
        Graph.prefs.autoResumeOnConnect = true
        audio.addOutputDevice(headset, true)
        idleUntil { Graph.player.exo.playWhenReady && Graph.player.exo.playbackState != Player.STATE_IDLE }
    }
}
