/*
 * The player screens' jobs, through MainActivity: the full player in each style with its controls,
 * the lyrics, the queue sheet, the sleep timer, the song menu (its actions, quality and ambience)
 * and the lyric and replay share cards.
 */
package app.sepia.music.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.percentOffset
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.media3.common.Player
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.sepia.music.Graph
import app.sepia.music.MainActivity
import app.sepia.music.StandIn
import app.sepia.music.data.PlayerStyle
import app.sepia.music.data.Song
import app.sepia.music.idleUntil
import app.sepia.music.player.AmbientSound
import app.sepia.music.wavSong
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Drives the player screens through MainActivity on a 360 by 800 dp window. Each test starts with
 * open(), which plays a queue and parks the playback thread at a set position using a message that
 * waits on hold, and release() lets that thread go before the player is released.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class PlayerScreensTest {
    /**
     * StandIn.url is read while the test class is built, before JUnit applies the rule and
     * launches MainActivity.
     */
    init { StandIn.url }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Shared by every open() call. The position message on the playback thread waits on this
     * latch, and nothing counts it down until release() runs. Otherwise the wait ends after 60
     * seconds.
     */
    private val hold = CountDownLatch(1)
    /**
     * Read from Graph each time rather than kept, so each use sees whatever player Graph holds at
     * that moment.
     */
    private val exo get() = Graph.player.exo

    /**
     * The latch is counted down first, so the playback thread is no longer waiting in the position
     * message when the player is released on the UI thread.
     */
    @After fun release() {
        hold.countDown()
        rule.runOnUiThread { exo.release() }
    }

    /**
     * Waits up to 5 s for a node whose whole text equals the given text, because hasText has
     * substring off by default. If no such node appears in time, the wait throws and the test
     * fails.
     */
    private fun shows(text: String) = rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * This is the same 5 s wait as shows(), but for any matcher, for example the regex matcher
     * below or a content description.
     */
    private fun has(m: SemanticsMatcher) = rule.waitUntil(5_000) { rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
    /** The full player's node, where the mini player under it has one of the same description. */
    private fun desc(d: String) = rule.onAllNodesWithContentDescription(d).onLast()
    /**
     * A node can carry several Text entries, and it matches if any one of them fully matches the
     * regex. Nodes with no Text give an empty list and never match. The pattern doubles as the
     * matcher's description in failure messages.
     */
    private fun textMatches(r: Regex) = SemanticsMatcher(r.pattern) { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { r.matches(it.text) } }
    // Home, on the pager under the player, lists the played songs too: its nodes are left out.
    private val offPager = !hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
    /** The mini player's bar, with its Next button. */
    private fun bar(title: String) = rule.onNode(hasText(title) and hasAnyDescendant(hasContentDescription("Next")))
    /**
     * This is a check, not a wait: it is true only while a "Close player" node exists, and callers
     * wrap it in waitUntil when they need to wait.
     */
    private fun playerOpen() = rule.onAllNodes(hasContentDescription("Close player")).fetchSemanticsNodes().isNotEmpty()

    /** Plays the songs, held [at] ms into the first, and opens the full player from the mini player. */
    private fun open(vararg songs: Song, at: Long = 500) {
        Graph.prefs.autoplay = false
        // Counted down by the position message once playback reaches it. This lets the wait below
        // tell "playing" apart from "playing and parked at the position".
        val held = CountDownLatch(1)
        // Sent before the queue is played, so the message is already pending for item 0 at
        // position at, for example 500 ms by default or 3 000 ms in the quality test. When
        // reached, the message signals held and then blocks on the shared hold latch.
        exo.createMessage { _, _ -> held.countDown(); hold.await(60, TimeUnit.SECONDS) }.setLooper(exo.playbackLooper).setPosition(0, at).send()
        // playQueue runs on the UI thread and starts from index 0, the song the position message
        // targets.
        rule.runOnUiThread { Graph.player.playQueue(0, songs.toList()) }
        // Until the player's thread is held there, the song may still run on past the later steps.
        idleUntil(20_000) { Graph.player.ui.value.playing && held.count == 0L }
        // bar() picks the mini player row carrying both the title and a Next button, and tapping
        // it opens the full player.
        bar(songs[0].title).performClick()
        rule.waitUntil(5_000) { playerOpen() }
    }

    /** The chooser the app started last, and the intent it offers. */
    private fun chooser(): Intent {
        val app = shadowOf(rule.activity)
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it.
        // nextStartedActivity then takes it off, so a later call sees only activities started
        // afterwards.
        rule.waitUntil(10_000) { app.peekNextStartedActivity() != null }
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent in EXTRA_INTENT, and that inner intent is what
        // callers check.
        @Suppress("DEPRECATION") return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    /**
     * Reads a card the app wrote under cacheDir/shared and decodes it, so tests can check its
     * pixel size.
     */
    private fun png(name: String) = File(rule.activity.cacheDir, "shared/$name").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    @Test fun fullPlayerInEachStyleAndItsControls() {
        open(wavSong("a", 60.0), wavSong("b", 60.0))
        // The vinyl turns and the visualizer's bars move on every frame: the clock is stepped by hand.
        rule.mainClock.autoAdvance = false
        for (st in PlayerStyle.entries) {
            rule.runOnUiThread { AppTheme.choosePlayerStyle(st.id) }
            rule.mainClock.advanceTimeBy(1_000)
            shows(st.label)
            // For every style exactly two "Title a" nodes must remain once Home's nodes on the
            // pager are left out. st.id is the failure message, so a failure names the style.
            assertEquals(st.id, 2, rule.onAllNodes(hasText("Title a") and offPager).fetchSemanticsNodes().size)
        }
        rule.mainClock.autoAdvance = true
        // The style menu lists every style; a pick applies it.
        rule.onNodeWithText("Spotify").performClick()
        rule.onNodeWithText("Apple Music").performClick()
        idleUntil { Graph.prefs.config.value.playerStyle == "apple" }
        desc("Like").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Unlike").fetchSemanticsNodes().isNotEmpty() }
        desc("Pause").performClick(); idleUntil { !exo.playWhenReady }
        desc("Play").performClick(); idleUntil { exo.playWhenReady }
        desc("Next").performClick(); idleUntil { exo.currentMediaItemIndex == 1 }
        desc("Previous").performClick(); idleUntil { exo.currentMediaItemIndex == 0 }
        // Seek by a tap and by a drag.
        val dur = exo.duration.toFloat()
        desc("Seek").performTouchInput { click(percentOffset(0.5f, 0.5f)) }
        assertEquals(dur * 0.5f, exo.currentPosition.toFloat(), dur * 0.03f)
        desc("Seek").performTouchInput { swipe(percentOffset(0.1f, 0.5f), percentOffset(0.75f, 0.5f), 400) }
        assertEquals(dur * 0.75f, exo.currentPosition.toFloat(), dur * 0.05f)
        desc("Shuffle").performClick(); assertTrue(exo.shuffleModeEnabled)
        desc("Repeat").performClick(); assertEquals(Player.REPEAT_MODE_ALL, exo.repeatMode)
        val am = rule.activity.getSystemService(AudioManager::class.java)!!
        // A tap at 80 % of the slider must set the music stream to 0.8 of its maximum within one
        // step. For example, with a maximum of 15 the expected level is 12.
        desc("Volume").performTouchInput { click(percentOffset(0.8f, 0.5f)) }
        assertEquals(0.8f * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat(), 1f)
        // The speed chip cycles 1 → 1.15 → 1.25 → 1.5 → 0.85.
        rule.onNodeWithText("1x").performClick(); shows("1.15x")
        // One tap moves the speed from 1x to 1.15x, and the new value is kept in prefs.
        assertEquals(1.15f, Graph.prefs.playbackSpeed)
    }

    @Test fun lyricsFollowThePositionATapSeeksPlainAndNone() {
        val synced = wavSong("neon", 60.0).copy(title = "Neon Rain", artist = "Nova Lane")
        val plain = wavSong("harbor", 60.0).copy(title = "Glass Harbor", artist = "Nova Lane")
        open(synced, plain, wavSong("none", 60.0))
        // Pausing before the seek keeps the position at 6 000 ms, inside the line sung from 5.3 s
        // to 9.8 s, while the lyrics are checked.
        rule.runOnUiThread { exo.pause(); exo.seekTo(6_000) }
        rule.onNodeWithText("Lyrics").performClick()
        shows("Pink and blue in the gutter shine")
        // The line being sung (5.3 s to 9.8 s) sweeps the accent over its text: two spans.
        fun spans(line: String) = rule.onNodeWithText(line).fetchSemanticsNode().config[SemanticsProperties.Text].sumOf { it.spanStyles.size }
        assertEquals(2, spans("Pink and blue in the gutter shine"))
        assertEquals(1, spans("Neon rain on the avenue"))
        rule.onNodeWithText("You were running out of time").performClick()
        // Tapping a synced line seeks to that line's start, which is 14 200 ms for this line.
        assertEquals(14_200L, exo.currentPosition)
        rule.waitUntil(5_000) { spans("You were running out of time") == 2 }
        // The second song has only plain lyrics and the third has none, so each call to next()
        // checks one of those cases.
        rule.runOnUiThread { Graph.player.next() }; shows("Boats of glass in a glass harbor")
        rule.runOnUiThread { Graph.player.next() }; shows("No lyrics found for this song.")
        desc("Close lyrics").performClick(); shows("Lyrics")
        // Closing the lyrics brings back the Lyrics button without closing the full player.
        assertTrue(playerOpen())
    }

    @Test fun queueSheetPlaysAndRemoves() {
        open(wavSong("a", 60.0), wavSong("b", 60.0), wavSong("c", 60.0))
        desc("Queue").performClick(); shows("Up next")
        rule.onNodeWithText("Title c").performClick()
        // Tapping a row in the queue sheet jumps playback to that song, index 2 here.
        idleUntil { exo.currentMediaItemIndex == 2 }
        rule.onAllNodesWithContentDescription("Remove from queue")[0].performClick()
        idleUntil { exo.mediaItemCount == 2 }
        // After one of the three songs is removed, the sheet must settle on two Remove buttons,
        // matching the two items left in the player.
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Remove from queue").fetchSemanticsNodes().size == 2 }
    }

    @Test fun sleepTimerMinutesEndOfTrackAndOff() {
        open(wavSong("a", 60.0))
        rule.onNodeWithText("Sleep").performClick(); shows("Pause music or podcasts automatically while you rest.")
        rule.onNodeWithText("15 min").performClick()
        assertEquals("Sleep timer set for 15 min", ShadowToast.getTextOfLatestToast())
        // 15 minutes is 900 s. The range down to 890 allows for time passing between the tap and
        // this read.
        assertTrue(Graph.player.sleepRemainingSec.value in 890L..900L)
        // The chip and the dialog show the time left.
        has(textMatches(Regex("1[45]:\\d\\d")))
        rule.onNode(textMatches(Regex("1[45]:\\d\\d"))).performClick()
        has(textMatches(Regex("Pausing in 1[45]m \\d+s")))
        rule.onNodeWithText("End of track").performClick()
        // Choosing "End of track" replaces the countdown, so the remaining seconds drop to 0.
        assertTrue(Graph.player.sleepEndOfTrack.value); assertEquals(0L, Graph.player.sleepRemainingSec.value)
        rule.onNodeWithText("End").performClick(); shows("Playback will pause after the current track finishes.")
        rule.onNodeWithText("Turn off").performClick()
        assertEquals(false, Graph.player.sleepEndOfTrack.value); shows("Sleep")
        assertEquals("Sleep timer turned off", ShadowToast.getTextOfLatestToast())
    }

    @Test fun songMenuActions() {
        // A catalog song with no local audio, so the share link and the artist search can be built
        // from its id and artist.
        val song = Song("NL_midnight", "Midnight Static", "Nova Lane", album = "Glass Harbor", durationSec = 214)
        open(song, wavSong("b", 60.0))
        // Opens the menu, waits for the row, taps it, and lets the UI settle so that each later
        // check sees the finished action.
        fun menu(row: String) { desc("More").performClick(); shows(row); rule.onNodeWithText(row).performClick(); rule.waitForIdle() }
        menu("Play next"); idleUntil { exo.mediaItemCount == 3 }
        // "Play next" inserts a copy right after the current item at index 1, taking the queue
        // from 2 to 3 items.
        assertEquals(song.id, exo.getMediaItemAt(1).mediaId); assertEquals("Will play next", ShadowToast.getTextOfLatestToast())
        menu("Add to queue"); idleUntil { exo.mediaItemCount == 4 }
        // "Add to queue" appends at the end, index 3, taking the queue to 4 items.
        assertEquals(song.id, exo.getMediaItemAt(3).mediaId); assertEquals("Added to queue", ShadowToast.getTextOfLatestToast())
        menu("Pin to Speed Dial"); idleUntil { song.id in Graph.prefs.config.value.speedDialIds }
        menu("Like"); idleUntil { song.id in runBlocking { Graph.repo.likedIds.first() } }
        menu("Download"); idleUntil { Graph.repo.downloads.value[song.id] != null }
        menu("Share")
        // The share text is a watch link built from the song id.
        assertEquals("https://music.youtube.com/watch?v=NL_midnight", chooser().getStringExtra(Intent.EXTRA_TEXT))
        // More from the artist searches for them; StandBy opens the clock; both close the player.
        menu("More from Nova Lane"); rule.waitUntil(5_000) { !playerOpen() }
        // The artist search is checked through the saved search history, since the player has
        // closed.
        idleUntil { runBlocking { Graph.repo.searchHistory.first() }.any { it.term == "Nova Lane" } }
        bar(song.title).performClick(); rule.waitUntil(5_000) { playerOpen() }
        // StandBy is checked by waiting for its "Play or Pause" control.
        menu("StandBy / Nightstand Clock"); has(hasContentDescription("Play or Pause"))
        bar(song.title).performClick(); rule.waitUntil(5_000) { playerOpen() }
        menu("Add to playlist"); shows("New playlist")
    }

    @Test fun songMenuQualityAndAmbience() {
        // Held 3 s in, so the position check after the quality change compares against a point
        // away from the start.
        open(Song("NL_midnight", "Midnight Static", "Nova Lane", durationSec = 214), at = 3_000)
        desc("More").performClick(); rule.onNodeWithText("Quality & Signal Path • Lossless").performClick()
        shows("SIGNAL PATH"); shows("3. Processing: Direct Bitstream Bypass")
        // The playing song is reloaded in the new tier where it was.
        val pos = exo.currentPosition
        rule.onNodeWithText("Balanced").performClick(); rule.waitForIdle()
        idleUntil { Graph.prefs.quality == "balanced" }
        assertEquals("Quality: Balanced", ShadowToast.getTextOfLatestToast())
        // Changing the tier reloads the playing song where it was, within 1 000 ms of the position
        // read before the change.
        assertEquals(pos.toFloat(), exo.currentPosition.toFloat(), 1_000f)
        desc("More").performClick(); rule.onNodeWithText("Ambient Soundscape").performClick()
        rule.onNodeWithText("Rain").performClick(); idleUntil { Graph.ambient.state.value.sound == AmbientSound.RAIN }
        // The slider is moved through its SetProgress semantics action with 0.75, and that value
        // must reach the ambience state as its volume.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(0.75f) }
        idleUntil { Graph.ambient.state.value.volume == 0.75f }; shows("100%")
        rule.onNodeWithText("Off").performClick(); idleUntil { Graph.ambient.state.value.sound == AmbientSound.OFF }
    }

    @Test fun lyricAndReplayCardsAreSharedAsPng() {
        open(wavSong("neon", 60.0).copy(title = "Neon Rain", artist = "Nova Lane"))
        rule.onNodeWithText("Lyrics").performClick(); shows("Neon rain on the avenue")
        desc("Share lyric card").performClick(); shows("Share Lyric Card")
        rule.onNode(hasText("Neon rain on the avenue") and hasAnyAncestor(isDialog())).performClick()
        // The Story (9:16) format makes a card 1080 by 1920 pixels, which is checked after
        // sharing.
        rule.onNodeWithText("Sunset").performClick(); rule.onNodeWithText("Story (9:16)").performClick()
        rule.onNodeWithText("Share PNG").performClick()
        @Suppress("DEPRECATION") val card = chooser().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The image is shared as a content URI from the app's file provider, pointing into the
        // same shared folder that png() reads.
        assertEquals("content://app.sepia.music.fileprovider/shared/sepia_card.png", card.toString())
        png("sepia_card.png").let { assertEquals(1080 to 1920, it.width to it.height) }
        // The replay card, from the listening history.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Going back closes the full player, so the Library tab can be reached.
        rule.waitUntil(5_000) { !playerOpen() }
        rule.onNode(hasText("Library") and hasClickAction()).performClick(); rule.onNodeWithText("Listening History").performClick()
        desc("Share Sepia Replay").performClick(); shows("Sepia Replay")
        rule.onNodeWithText("Share PNG").performClick()
        @Suppress("DEPRECATION") val replay = chooser().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(replay.toString().endsWith("shared/sepia_replay.png"))
        // The replay card is square, 1080 by 1080 pixels.
        png("sepia_replay.png").let { assertEquals(1080 to 1080, it.width to it.height) }
    }
}
