/*
 * Drives the search screen: typing goes through onType into debounced suggestions and quick songs,
 * while submit, execute and selectKind run a full search whose outcome lands in state as Loading,
 * Results or Failed. At most one full search and one suggestion fetch are live at a time, because
 * each new call cancels the Job held from the previous one. Paging reuses the SearchSession saved
 * by the last search, so loadMore does nothing until a search has produced Results with a next
 * page. History reads and edits go straight to Graph.repo.
 */
package app.sepia.music.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.sepia.music.Graph
import app.sepia.music.data.Song
import app.sepia.music.net.Item
import app.sepia.music.net.PodcastsApi
import app.sepia.music.net.SearchKind
import app.sepia.music.net.SearchSession

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Search state for the Search screen, held in a ViewModel so the results (and the
 * loading spinner) persist while switching tabs.
 */
class SearchViewModel : ViewModel() {
    /**
     * onType stores the raw box text while submit stores it trimmed; the suggestion coroutine
     * compares its own term against this to drop results for text that has since changed.
     */
    var query       by mutableStateOf("")
    var kind        by mutableStateOf(SearchKind.Songs)
    var state       by mutableStateOf<SearchUi>(SearchUi.Idle)
    /** Recent searches shown while the box is empty. */
    val history     = Graph.repo.searchHistory
    /** True while the user is typing with an unsubmitted query in the box, so the
     *  screen shows live suggestions instead of the results. */
    var typing      by mutableStateOf(false)
    /** Live autocomplete suggestions shown in the dropdown while [typing]. */
    var suggestions by mutableStateOf<List<String>>(emptyList())
    /** Matching SONGS shown inline under the typed query while [typing] — searched
     *  as you type (debounced) so a track shows fast without hitting Enter. */
    var quickSongs  by mutableStateOf<List<Song>>(emptyList())
    /**
     * Paging cursor from the most recent search; it stays null when the podcast video search
     * fails, which turns loadMore into a no-op.
     */
    internal var session: SearchSession? = null
    /** The in-flight search and the live-suggestion fetch. Each is cancelled when
     *  superseded so a slow earlier request can never land last and clobber the
     *  latest query's results. */
    internal var job: Job? = null
    internal var suggestJob: Job? = null

    /** What the screen reads of [state]: a search running, its items, and a search that found
     *  nothing. */
    val loading get() = state is SearchUi.Loading
    val results get() = (state as? SearchUi.Results)?.items.orEmpty()
    val empty get() = state is SearchUi.Results && results.isEmpty()

    /** Run the current query against the selected tab. Called by suggestion tap,
     *  history tap, or a recent-search tap — anything that has a full query in hand. */
    fun submit(term: String) {
        val q = term.trim()
        // A blank or whitespace-only term leaves query, state and any running search untouched.
        if (q.isEmpty()) return
        query = q
        execute(q)
    }

    /** Start executing [q] for the current tab. */
    fun execute(q: String) {
        job?.cancel()          // ← cancel any in-flight search before firing a new one
        // Cancelling the suggestion fetch and clearing typing makes the screen leave the dropdown
        // and show the loading state instead.
        suggestJob?.cancel()
        typing = false
        state = SearchUi.Loading
        job = viewModelScope.launch {
            try {
                val repo = Graph.repo
                // The term is saved before searching, so a query whose search later fails still
                // enters history.
                repo.saveSearch(q)
                // kind is read when the coroutine runs, so selectKind's new value is already in
                // place when it calls execute.
                when (kind) {
                    SearchKind.Songs -> {
                        // Search songs and video uploads in parallel.
                        val (songRes, videoRes) = coroutineScope {
                            val songs = async { Graph.source.search(q, SearchKind.Songs) }
                            // Only the song search is required: a video failure becomes an empty
                            // list, while a song failure escapes coroutineScope, cancels the video
                            // request and ends in Failed.
                            val videos = async {
                                try {
                                    Graph.source.search(q, SearchKind.Videos).second
                                } catch (e: CancellationException) {
                                    // Rethrowing keeps job.cancel() effective instead of turning
                                    // cancellation into an empty result.
                                    throw e
                                } catch (e: Exception) {
                                    emptyList<Item>()
                                }
                            }
                            songs.await() to videos.await()
                        }

                        session = songRes.first

                        // The single best match for the query, shown above the other
                        // results, picked from the songs and the videos.
                        val songPool = songRes.second.mapNotNull { (it as? Item.Track)?.song }
                        val videoSongs = videoRes.mapNotNull { (it as? Item.Track)?.song }
                        // The top hit can come from either pool, so both the song list and the
                        // video extras below exclude it by id.
                        val best = pickTop(q, songPool, videoSongs)

                        val rest = songRes.second
                            .filterNot { it is Item.Track && it.song.id == best?.id }
                        // For example, five video tracks where one is the top hit and two already
                        // appear among the songs leave two extras, and never more than three.
                        val videoHits = videoSongs
                            .filter { v -> v.id != best?.id && songPool.none { it.id == v.id } }
                            .take(3)

                        // Positional arguments are the items, whether another page exists, and
                        // loadingMore off.
                        state = SearchUi.Results(
                            rest.distinctBy(::itemKey),
                            songRes.first.next != null,
                            false,
                            topHit = best,
                            videos = videoHits
                        )
                    }
                    // Search podcast SHOWS and interview VIDEOS in parallel and merge
                    // them into ONE list.
                    SearchKind.Podcasts -> {
                        val (shows, videoPair) = coroutineScope {
                            val shows = async {
                                // A failing show lookup yields no shows, so the results can still
                                // show the videos.
                                runCatching {
                                    PodcastsApi.searchShows(q)
                                }.getOrDefault(emptyList())
                            }
                            val videos = async {
                                // The video query gets " podcast" appended; on failure videoPair
                                // is null and the list holds only shows.
                                runCatching { Graph.source.search("$q podcast", SearchKind.Videos) }.getOrNull()
                            }
                            shows.await() to videos.await()
                        }
                        val showItems = shows.map { Item.Podcast(it) }
                        // Only the video search pages; the shows come in one batch.
                        session = videoPair?.first
                        val videoItems = videoPair?.second.orEmpty()
                        // Videos come first, so when distinctBy finds two items with the same key
                        // it keeps the video one.
                        state = SearchUi.Results(
                            (videoItems + showItems).distinctBy(::itemKey),
                            session?.next != null
                        )
                    }
                    else -> {
                        // Every other kind is a single search whose errors go straight to the
                        // catch below.
                        val (s0, items) = Graph.source.search(q, kind)
                        session = s0
                        state = SearchUi.Results(items.distinctBy(::itemKey), s0.next != null)
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any non-cancellation error replaces Loading with a Failed message.
                state = SearchUi.Failed(friendly(e))
            }
        }
    }

    /** Live-suggest as the user types in the box — debounced, and only applied if
     *  the query hasn't changed underneath it. Doesn't touch the results state, so
     *  the results stay put. */
    fun onType(text: String) {
        query = text
        suggestJob?.cancel()
        val q = text.trim()
        // Clearing the box ends typing and empties both live lists so the history view can show
        // again.
        if (q.isEmpty()) { typing = false; suggestions = emptyList(); quickSongs = emptyList(); return }
        typing = true
        suggestJob = viewModelScope.launch {
            // Each keystroke cancels the previous job, so only text left unchanged for 280 ms is
            // fetched.
            delay(280)                      // light debounce
            val sug = try { Graph.source; withContext(Dispatchers.IO) { Graph.source.suggestions(q) } }
                      catch (e: CancellationException) { throw e } catch (e: Exception) { emptyList() }
            if (query.trim() == q) suggestions = sug   // drop stale results
            // Quick songs as you type, shown right under the box.
            val quick = try { Graph.source.searchSongs(q).take(5) }
                        catch (e: CancellationException) { throw e } catch (e: Exception) { emptyList() }
            // Quick songs are fetched only after the suggestions finish, and are applied only if
            // the query still matches.
            if (query.trim() == q) quickSongs = quick
        }
    }

    /** Switch the search type. Only re-searches when there's already something being
     *  searched. */
    fun selectKind(kind: SearchKind) {
        // Tapping the tab that is already active does nothing.
        if (kind == this.kind) return
        this.kind = kind
        // Idle means nothing has been searched yet, so only the new kind is stored and no request
        // is made.
        if (query.isNotBlank() && state !is SearchUi.Idle) execute(query.trim())
    }

    /** Page in more results for the active search. */
    fun loadMore() {
        // Returns early when there is no session, no further page, or no Results on screen.
        val s = session?.takeIf { it.next != null } ?: return
        val cur = state as? SearchUi.Results ?: return
        // This flag is the only guard against two pages loading at once, since the paging
        // coroutine is not kept as a Job.
        if (cur.loadingMore) return
        val pending = cur.copy(loadingMore = true)
        state = pending
        viewModelScope.launch {
            try {
                val more = withContext(Dispatchers.IO) { Graph.source.more(s) }
                // Builds from the Results captured before the fetch; hasMore reads s.next after
                // more() returns. Applied only if nothing else has replaced state meanwhile.
                if (state === pending) state = cur.copy(
                    items = (cur.items + more).distinctBy(::itemKey),
                    hasMore = s.next != null,
                    loadingMore = false
                )
            } catch (e: CancellationException) {
                // Don't swallow cancellation; leave the existing results untouched.
                throw e
            } catch (e: Exception) {
                // A failed page stops paging for this search but keeps the items already shown.
                if (state === pending) state = cur.copy(loadingMore = false, hasMore = false)
            }
        }
    }

    /** A tapped suggestion: drop the keyboard and search it. */
    fun onSearchConfirmed(text: String, focus: FocusManager) {
        focus.clearFocus()
        submit(text)
    }

    /** A suggestion's trailing button takes it off the list. */
    fun onSearchDismissed(text: String) {
        suggestions = suggestions - text
    }

    /** An artist result: remember it, then search its songs. */
    fun openArtistSearch(artist: Item.Artist) {
        Graph.scope.launch(Dispatchers.IO) { SearchArtistSaver(artist)() }
        selectKind(SearchKind.Songs)
        submit(artist.name)
    }

    /** Wipe the whole recent-searches list. */
    fun clearHistory() {
        // Runs as a fire-and-forget coroutine; nothing here reports success or failure.
        viewModelScope.launch { Graph.repo.clearSearches() }
    }

    /** Remove one recent search. */
    fun deleteHistoryItem(id: String) {
        // Removes one history entry by its id, again without waiting for the result.
        viewModelScope.launch { Graph.repo.deleteSearch(id) }
    }
}
