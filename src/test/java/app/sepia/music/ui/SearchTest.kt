/*
 * The search jobs, through MainActivity and the stand-in server: typing suggests, a search shows
 * the top hit and the results of each kind and pages in more; a result plays, starts a radio and
 * opens its song menu; album and podcast results open their song list and show page; recent
 * searches are reused, removed and cleared, a search that finds nothing says so, and a failed one
 * retries.
 */
package app.sepia.music.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.sepia.music.Graph
import app.sepia.music.MainActivity
import app.sepia.music.StandIn
import app.sepia.music.holdAt
import app.sepia.music.idleUntil
import app.sepia.music.net.Item
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SearchTest {
    init { StandIn.url }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val vm get() = ViewModelProvider(rule.activity)[SearchViewModel::class.java]
    private fun nodes(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes()
    private fun shows(text: String) = idleUntil { nodes(text).isNotEmpty() }
    private fun gone(text: String) = idleUntil { nodes(text).isEmpty() }
    // The nav bar and the mini player lie over the list's end, so taps go through the click action.
    private fun tap(text: String) { list().performScrollToNode(hasText(text)); rule.onAllNodes(hasText(text) and hasClickAction()).onFirst().click() }
    private fun SemanticsNodeInteraction.click() = performSemanticsAction(SemanticsActions.OnClick)
    // The top screen's list: the last scrolling list that is not inside another (the kind tabs
    // are); a detail screen lies over the search page.
    private fun list(): SemanticsNodeInteraction = rule.onAllNodes(hasScrollToNodeAction() and !hasAnyAncestor(hasScrollToNodeAction())).onLast()
    private fun field() = rule.onNode(hasSetTextAction())
    private fun history() = runBlocking { Graph.repo.searchHistory.first() }

    private fun openSearch() {
        shows("Mixes for you")
        rule.onNode(hasText("Search") and hasClickAction()).performClick()
        shows("Search songs, podcasts, artists…")
    }

    private fun search(q: String) {
        field().performTextInput(q); field().performImeAction()
        idleUntil { vm.state !is SearchUi.Loading && !vm.typing }
    }

    // The field's clear button.
    private fun clear() = rule.onNode(hasClickAction() and hasAnySibling(hasSetTextAction()) and !hasText("", substring = true)).click()

    @Test fun typingSuggestsThenResultsPerKindWithTheTopHitAndMorePages() {
        openSearch()
        field().performTextInput("glass")
        shows("glass harbor")
        // A tapped suggestion runs as the search.
        tap("glass harbor")
        shows("Top result")
        assertEquals("NL_glasshbr", (vm.state as SearchUi.Results).topHit?.id)
        // The kind tabs search the same query again.
        tap("Albums")
        shows("Album • Nova Lane")
        assertTrue(vm.results.all { it is Item.Group })
        // Three artists' songs fill more than a page; See more adds the next page after the first.
        tap("Songs"); clear()
        search("nova marlow kavya")
        val first = vm.results
        assertEquals(10, first.size)
        tap("See more")
        idleUntil { vm.results.size == 13 }
        assertEquals(first, vm.results.take(10))
        list().performScrollToNode(hasText("Kaagaz Ki Naav"))
        // A page that comes in after a new search has begun is left out of the new search's results.
        clear(); search("nova marlow kavya")
        // vm runs the main looper as it reads the activity, so it is read once: the page's
        // answer then waits on the looper until the new search has begun.
        val model = vm
        val paging = model.session!!
        model.loadMore()
        val until = System.currentTimeMillis() + 10_000
        while (paging.next != null && System.currentTimeMillis() < until) Thread.sleep(10)
        model.submit("glass harbor")
        idleUntil { model.state is SearchUi.Results }
        assertEquals("NL_glasshbr", (model.state as SearchUi.Results).topHit?.id)
    }

    @Test fun aResultPlaysStartsARadioAndOpensItsMenu() {
        openSearch()
        search("glass harbor")
        tap("Neon Rain")
        idleUntil { Graph.player.ui.value.song?.id == "NL_neonrain" }
        // The top result's Play starts a radio from it, and keeps it among the recent searches.
        tap("Play")
        idleUntil { Graph.player.exo.mediaItemCount > 1 && Graph.player.exo.getMediaItemAt(0).mediaId == "NL_glasshbr" }
        idleUntil { history().any { it.id == "s:NL_glasshbr" && it.kind == "song" } }
        rule.onAllNodes(hasContentDescription("More")).onFirst().click()
        shows("More from Nova Lane")
    }

    @Test fun albumAndPodcastResultsOpenTheirSongListAndShowPage() {
        openSearch()
        search("glass harbor")
        tap("Albums")
        shows("Album • Nova Lane")
        tap("Album • Nova Lane")
        // The album's songs, beyond those the search found, once loaded.
        idleUntil { runCatching { list().performScrollToNode(hasText("Paper Waves")) }.isSuccess }
        idleUntil { history().any { it.kind == "album" && it.term == "Glass Harbor" } }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        tap("Podcasts"); clear()
        search("code coffee")
        tap("Podcast • Maya Ortiz")
        shows("Weekly chats about")
        idleUntil { history().any { it.kind == "podcast" && it.term == "Code & Coffee" } }
    }

    @Test fun recentSearchesAreReusedRemovedAndClearedAndNothingFoundSaysSo() {
        openSearch()
        // A query and the song played from it share a term: both stay among the recent searches.
        search("Glass Harbor")
        tap("Play")
        idleUntil { history().size == 2 }
        clear()
        shows("Song • Nova Lane"); shows("Recent search")
        // The song entry plays the song again; the query entry searches again.
        rule.runOnUiThread { Graph.player.exo.clearMediaItems(); Graph.player.refresh(true) }
        idleUntil { Graph.player.ui.value.song == null }
        // Robolectric plays a whole track at once: the player is held half a second into the song.
        val hold = Graph.player.exo.holdAt(0, 500)
        tap("Song • Nova Lane")
        idleUntil { Graph.player.ui.value.song?.id == "NL_glasshbr" }
        hold.countDown()
        tap("Recent search")
        idleUntil { vm.query == "Glass Harbor" && vm.state is SearchUi.Results }
        // A search that finds nothing says so; its term joins the history.
        clear(); search("zzqqxx")
        shows("No songs found for \"zzqqxx\".")
        clear(); shows("zzqqxx")
        // The remove button of one row, then the clear button for the rest.
        rule.onAllNodes(hasText("zzqqxx") and hasClickAction()).onFirst().onChildren().filter(hasClickAction()).onFirst().click()
        idleUntil { history().none { it.term == "zzqqxx" } }
        tap("Clear recent searches")
        shows("Suggested Songs")
        assertEquals(emptyList<Any>(), history())
    }

    @Test fun aFailedSearchShowsItsMessageAndRetries() {
        openSearch()
        search("neon rain")
        rule.runOnUiThread { vm.state = SearchUi.Failed("No connection") }
        shows("No connection")
        tap("Retry")
        idleUntil { vm.state is SearchUi.Results }
        gone("No connection")
    }

    @After fun release() = rule.runOnUiThread { Graph.player.exo.release() }
}
