/*
 * Tests PlayerController through Graph.player: transport, seeking, shuffle and repeat, speed and
 * pitch, saving and restoring the session, the sleep timer and crossfade. Robolectric can run a
 * track to its end at once, so several tests hold the player at a position through holdAt and
 * release the hold in finally or after their checks. Tuning and the last session are kept in
 * Graph.prefs, so a second PlayerController built on the same app starts with them. Every test
 * releases Graph.player.exo afterwards, and fresh controllers are released by the test itself.
 */
package app.sepia.music.player

import androidx.media3.common.Player
import app.sepia.music.Graph
import app.sepia.music.SepiaApp
import app.sepia.music.holdAt
import app.sepia.music.idleUntil
import app.sepia.music.wavSong
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val p get() = Graph.player

    /**
     * Releases the shared player after every test.
     */
    @After fun release() = p.exo.release()

    /**
     * Waits for both the UI state and ExoPlayer to report playing and STATE_READY.
     */
    private fun playing() = idleUntil { p.ui.value.playing && p.exo.playbackState == Player.STATE_READY }

    @Test fun queueTransportShuffleRepeat() {
        // Starts at index 1, so b plays first with a before it and c after.
        p.playQueue(1, listOf(wavSong("a", 40.0), wavSong("b", 40.0), wavSong("c", 40.0)))
        val hold = p.exo.holdAt(1, 20_000)
        // The try/finally releases the hold even when an assertion fails.
        try {
            playing()
            assertEquals("local:b", p.ui.value.song?.id)
            assertEquals(listOf("local:a", "local:b", "local:c"), p.ui.value.queue.map { it.id })
            p.toggle(); idleUntil { !p.ui.value.playing }
            // playPause resumes the paused track, as toggle does.
            p.playPause(); playing()
            p.toggle(); idleUntil { !p.ui.value.playing }
            p.exo.seekTo(1_000)
            // Seeks add to the position: 1,000 + 30,000 = 31,000, then 31,000 − 15,000 = 16,000.
            p.seekBy(30_000); assertEquals(31_000L, p.exo.currentPosition)
            p.seekBy(-15_000); assertEquals(16_000L, p.exo.currentPosition)
            // A 60 s skip back from 16,000 stops at 0 instead of going negative.
            p.skipBy(-60_000); assertEquals(0L, p.exo.currentPosition)
            p.next(); idleUntil { p.ui.value.song?.id == "local:c" }
            // c is the last item, so hasNext is false.
            assertFalse(p.ui.value.hasNext)
            // Past 3 s, previous restarts the track; before that, it goes back one.
            p.seekBy(10_000); p.previous()
            assertEquals(0L, p.exo.currentPosition); assertEquals("local:c", p.exo.currentMediaItem?.mediaId)
            p.previous(); idleUntil { p.ui.value.song?.id == "local:b" }
            p.toggleShuffle(); idleUntil { p.ui.value.shuffle }
            // Each cycle waits until the UI state matches ExoPlayer. From off, the order is ALL,
            // ONE, OFF.
            val modes = List(3) { p.cycleRepeat(); idleUntil { p.ui.value.repeat == p.exo.repeatMode }; p.ui.value.repeat }
            assertEquals(listOf(Player.REPEAT_MODE_ALL, Player.REPEAT_MODE_ONE, Player.REPEAT_MODE_OFF), modes)
        } finally { hold.countDown() }
    }

    @Test fun speedPitchSilenceSlowedReverb() {
        p.setSpeed(3f); p.setPitch(0.2f); p.setSkipSilence(true)
        // Speed 3 is capped at 2, and pitch 0.2 is raised to 0.5.
        assertEquals(2f, p.exo.playbackParameters.speed); assertEquals(0.5f, p.exo.playbackParameters.pitch)
        assertTrue(p.exo.skipSilenceEnabled)
        // A new player starts with the saved tuning.
        val fresh = PlayerController(Graph.app as SepiaApp, MainScope())
        assertEquals(2f, fresh.exo.playbackParameters.speed); assertTrue(fresh.exo.skipSilenceEnabled)
        fresh.exo.release()
        p.toggleSlowedReverb(true)
        // Slowed reverb sets speed 0.85, pitch 0.88 and reverb preset 3, and saves the switch in
        // prefs.
        assertEquals(0.85f, p.exo.playbackParameters.speed); assertEquals(0.88f, p.exo.playbackParameters.pitch)
        assertEquals(3, Graph.dsp.state.value.reverbPreset); assertTrue(Graph.prefs.slowedReverbEnabled)
        p.toggleSlowedReverb(false)
        // Turning it off brings speed back to 1 and the reverb preset to 0.
        assertEquals(1f, p.exo.playbackParameters.speed); assertEquals(0, Graph.dsp.state.value.reverbPreset)
    }

    @Test fun sessionSavedAndRestored() {
        val songs = listOf(wavSong("a", 20.0), wavSong("b", 20.0), wavSong("c", 20.0))
        // The songs' metadata is stored in the repo before the session is saved and restored.
        runBlocking { songs.forEach { Graph.repo.upsertMeta(it) } }
        // Robolectric plays a whole track at once: the player is held half a second into c until it pauses.
        val held = CountDownLatch(1)
        val hold = p.exo.holdAt(2, 500, held)
        p.playQueue(2, songs); playing(); idleUntil { held.count == 0L }
        p.seekBy(5_000); p.toggle(); idleUntil { !p.ui.value.playing }
        hold.countDown()
        val saved = JSONObject(Graph.prefs.lastSession)
        // The saved JSON holds the queue index and a position of at least the 5 s sought.
        assertEquals(2, saved.getInt("index")); assertTrue(saved.getLong("pos") >= 5_000)
        // What SepiaApp does at start: the queue comes back paused, at the saved place.
        val fresh = PlayerController(Graph.app as SepiaApp, MainScope())
        fresh.restoreSession(Graph.prefs.lastSession)
        idleUntil { fresh.exo.mediaItemCount == 3 }
        assertEquals(2, fresh.exo.currentMediaItemIndex)
        // The restored position matches the saved one exactly.
        assertEquals(saved.getLong("pos"), fresh.exo.currentPosition)
        // STATE_IDLE means the restored queue is loaded but not prepared, so nothing plays.
        assertEquals(Player.STATE_IDLE, fresh.exo.playbackState)
        fresh.exo.release()
    }

    @Test fun sleepTimerAndCrossfade() {
        val messages = ArrayList<String>()
        // Collects every player message for the final check.
        MainScope().launch { p.messages.collect { messages += it } }
        p.playQueue(0, listOf(wavSong("long", 90.0)))
        playing()
        p.setAmbientSound(AmbientSound.RAIN)
        p.setSleepMinutes(1)
        // One minute shows as 60 seconds remaining.
        assertEquals(60L, p.sleepRemainingSec.value)
        // At zero playback pauses and the ambience stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57))
        // 57 seconds of looper time leave 3 seconds, and the fade below covers them.
        assertEquals(3L, p.sleepRemainingSec.value)
        // Over the last seconds the volume only falls (the crossfade watcher leaves it be).
        val volumes = List(60) { p.exo.volume.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }
        assertTrue("$volumes", volumes.zipWithNext().all { (a, b) -> b <= a } && volumes.last() < 0.5f)
        // Once paused, the volume is set back to 1 for the next play.
        assertFalse(p.exo.playWhenReady); assertEquals(1f, p.exo.volume)
        assertEquals(AmbientSound.OFF, Graph.ambient.state.value.sound)
        // The crossfade watcher fades the last crossfadeSec of a track out.
        Graph.prefs.crossfadeSec = 12
        p.playQueue(0, listOf(wavSong("a", 40.0), wavSong("b", 40.0)))
        p.exo.seekTo(0, 33_000)
        // Held at 34,000, within the final 12 s of a 40 s track.
        val hold = p.exo.holdAt(0, 34_000)
        p.setSleepEndOfTrack()
        try {
            idleUntil { p.exo.isPlaying && p.exo.volume < 0.99f }
            // The volume follows the time left over the fade length, e.g. at 34,000 it is (40,000
            // − 34,000) / 12,000 = 0.5, within 0.02.
            assertEquals((40_000 - p.exo.currentPosition) / 12_000f, p.exo.volume, 0.02f)
        } finally { hold.countDown() }
        // End of track: the next track is loaded but not played.
        idleUntil { p.ui.value.song?.id == "local:b" }
        // At the end of the track, the next item is loaded with playWhenReady false, and the
        // end-of-track flag is cleared.
        assertFalse(p.exo.playWhenReady); assertFalse(p.sleepEndOfTrack.value)
        // One message per sleep stop, in the order they happened.
        assertEquals(listOf("Sleep timer paused playback", "Sleep timer paused at end of track"), messages)
    }
}
