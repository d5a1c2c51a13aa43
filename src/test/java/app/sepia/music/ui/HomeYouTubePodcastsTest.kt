/*
 * The Home, YouTube audio and Podcasts jobs, through MainActivity with the stand-in server: mood
 * chips and their mixes (open, play, a mood with none), the speed dial (play, pin and unpin by a
 * long press), recent songs and the taste row built from the history; a YouTube audio search with
 * its filters, playing a result, and an error with retry; the podcasts hub's categories and show
 * search, a show's page with its episodes, saving it and playing an episode.
 */
package app.sepia.music.ui

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.sepia.music.Graph
import app.sepia.music.MainActivity
import app.sepia.music.StandIn
import app.sepia.music.holdAt
import app.sepia.music.idleUntil
import app.sepia.music.wavSong
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeYouTubePodcastsTest {
    init { StandIn.url }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun shows(text: String, ms: Long = 10_000) = rule.waitUntil(ms) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    private fun gone(text: String) = rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }
    private fun playing(title: String) = idleUntil { Graph.player.ui.value.song?.title == title }
    private fun list() = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))[0]
    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    @After fun release() = rule.runOnUiThread { Graph.player.exo.release() }

    @Test fun moodChipsAndTheirMixes() {
        // Romance: of its three queries only "slow romantic songs" finds songs in the catalog.
        shows("Slow & sweet"); rule.onNodeWithText("Love songs").assertDoesNotExist()
        // No Workout query finds songs: the row gives way to the error, whose retry fails again.
        rule.onNodeWithText("Workout").performClick()
        shows("Couldn't load mixes"); rule.onNodeWithText("Retry").performClick(); shows("Couldn't load mixes")
        rule.onNodeWithText("Romance").performClick(); shows("Slow & sweet")
        // The card opens the mix's song list; its play button plays the mix's songs.
        rule.onNodeWithText("Slow & sweet").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Back")).fetchSemanticsNodes().isNotEmpty() }
        back(); gone("Back")
        rule.onNodeWithContentDescription("Play Slow & sweet").performClick()
        playing("Slow Burn")
    }

    @Test fun speedDialRecentSongsAndTasteRowFromTheHistory() {
        // Two device songs by a catalog artist: the taste search asks for "Ivy Okafor songs".
        val a = wavSong("a", 30.0).copy(artist = "Ivy Okafor"); val b = wavSong("b", 30.0).copy(artist = "Ivy Okafor")
        runBlocking { Graph.repo.markPlayed(a); Graph.repo.markPlayed(b) }
        shows("Speed dial")
        // The taste row joins the list once its songs are back from the stand-in server.
        rule.waitUntil(10_000) { runCatching { list().performScrollToNode(hasText("Mixed for you")) }.isSuccess }; shows("Velvet Hours")
        // The pool is recent first, then taste: tile 0 plays b with the whole pool queued (the
        // player is held in b so that the history stays b, a).
        list().performScrollToNode(hasText("Speed dial"))
        val hold = Graph.player.exo.holdAt(0, 500)
        rule.onAllNodes(hasText("Title b") and hasClickAction())[0].performClick()
        playing("Title b")
        assertTrue(Graph.player.ui.value.queue.any { it.title == "Velvet Hours" })
        // A long press pins the song (the tile gets a pin), another unpins it.
        rule.onAllNodes(hasText("Title a") and hasClickAction())[0].performTouchInput { longClick() }
        idleUntil { Graph.prefs.speedDialIds == listOf("local:a") }
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Pinned")).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText("Title a") and hasClickAction())[0].performTouchInput { longClick() }
        idleUntil { Graph.prefs.speedDialIds.isEmpty() }
        // A recent song's card (titled over its artist) plays the recent list from it.
        list().performScrollToNode(hasText("Listened recently"))
        rule.onNode(hasText("Title a") and hasText("Ivy Okafor") and hasClickAction()).performClick()
        idleUntil { Graph.player.ui.value.queue.map { it.id } == listOf("local:b", "local:a") }
        hold.countDown()
    }

    @Test fun youTubeAudioSearchFiltersPlayAndRetry() {
        rule.onNode(hasText("YouTube") and hasClickAction()).performClick()
        shows("Explore YouTube Audio")
        // With the stand-in unreachable the search fails; Retry runs it again once it is back.
        val standIn = System.getProperty("sepia.standin")
        System.setProperty("sepia.standin", "http://127.0.0.1:9")
        rule.onNode(hasSetTextAction()).performTextInput("Pulsar")
        rule.onNode(hasSetTextAction()).performImeAction()
        shows("Retry")
        System.setProperty("sepia.standin", standIn)
        rule.onNodeWithText("Retry").performClick()
        shows("Light Year (Intro)")
        rule.onNodeWithText("Why Pulsars Pulse").assertDoesNotExist()
        // The podcasts filter searches again for full podcasts, which finds the episode.
        rule.onNodeWithText("PODCASTS").performClick()
        shows("Why Pulsars Pulse")
        rule.onNodeWithText("Why Pulsars Pulse").performClick()
        playing("Why Pulsars Pulse")
    }

    @Test fun podcastsHubShowPageSaveAndPlay() {
        // With iTunes unreachable the hub shows the error; Retry loads the shows once it is back.
        val standIn = System.getProperty("sepia.standin")
        System.setProperty("sepia.standin", "http://127.0.0.1:9")
        rule.onNode(hasText("Library") and hasClickAction()).performClick()
        rule.onNodeWithText("Podcasts").performClick()
        shows("Retry"); System.setProperty("sepia.standin", standIn)
        rule.onNodeWithText("Retry").performClick()
        // Featured lists every show; Tech only the technology one; a search finds by name.
        shows("Quiet Street"); shows("Code & Coffee")
        rule.onNodeWithText("Tech").performClick()
        gone("Quiet Street"); shows("Code & Coffee")
        rule.onNode(hasSetTextAction()).performTextInput("quiet")
        rule.onNode(hasSetTextAction()).performImeAction()
        shows("Quiet Street"); gone("Code & Coffee")
        rule.onNodeWithText("Quiet Street").performClick()
        shows("3 episodes"); shows("Part 2: The Second Car")
        // Subscribe saves the show, with its description; a second tap removes it.
        rule.onNodeWithContentDescription("Subscribe").performClick()
        idleUntil { runBlocking { Graph.repo.savedPodcasts.first() }.singleOrNull()?.description?.isNotBlank() == true }
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Unsubscribe")).fetchSemanticsNodes().isNotEmpty() }
        back(); shows("Your shows")
        rule.onAllNodes(hasText("Quiet Street"))[0].performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Unsubscribe")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Unsubscribe").performClick()
        idleUntil { runBlocking { Graph.repo.savedPodcasts.first() }.isEmpty() }
        // An episode plays the show's episodes from it.
        rule.onNodeWithText("Part 2: The Second Car").performClick()
        playing("Part 2: The Second Car")
        assertEquals(3, Graph.player.ui.value.queue.size)
    }
}
