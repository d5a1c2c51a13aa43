/*
 * Runs YouTube audio searches and exposes the query, results, loading flag and error as Compose
 * state. Each submit cancels any search still running, so only the latest search can write
 * results.
 */
package app.sepia.music.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sepia.music.Graph
import app.sepia.music.net.Item
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

// ── YouTube search ─────────────────────────────────────────────────────────────

class YouTubeAudioViewModel : ViewModel() {
    var query by mutableStateOf("")
        internal set
    var filter by mutableStateOf(YtFilter.ALL)
    var items by mutableStateOf<List<Item>>(emptyList())
        internal set
    var loading by mutableStateOf(false)
        internal set
    var error by mutableStateOf<String?>(null)
        internal set
    internal var job: Job? = null

    /**
     * The untrimmed text is stored as the visible query, but only the trimmed text is searched.
     */
    fun submit(raw: String) {
        val q = raw.trim()
        query = raw
        // A blank query resets everything and starts no request.
        if (q.isBlank()) { job?.cancel(); items = emptyList(); error = null; loading = false; return }
        job?.cancel()
        loading = true
        error   = null
        // For example, with PODCASTS selected, "true crime" becomes "true crime full podcast",
        // while "Podcast news" is sent unchanged.
        val ytQuery = if (filter == YtFilter.PODCASTS && !q.contains("podcast", ignoreCase = true))
            "$q full podcast" else q
        job = viewModelScope.launch {
            try {
                items = Graph.source.searchYouTubeAudio(ytQuery, filter.apiFilter)
                loading = false
            } catch (e: CancellationException) { throw e }
            catch (e: Exception) { loading = false; error = friendly(e) }
        }
    }

}
