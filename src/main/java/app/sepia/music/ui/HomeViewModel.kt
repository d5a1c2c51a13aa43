/*
 * Loads the Home screen's mood mixes and a personal taste row, and exposes both as Compose state
 * for the screen to read. load() runs every query for the current mood at the same time and drops
 * results that failed or came back empty. It caches each non-empty build by mood. refreshTaste()
 * runs a radio request and a search together, both derived from listening history. Both work on
 * viewModelScope, and load() cancels its previous job first.
 */
package app.sepia.music.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sepia.music.Graph
import app.sepia.music.data.Song
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Drives the Home screen's curated mixes.
 *
 * Mix contents come from a fixed list of (label, query) pairs per mood.
 * Each query is run through the music source's `searchSongs`, and the
 * first song of each result becomes the mix's cover.
 *
 * `tasteSongs` is the "Mixed for you" section: a search built from the
 * most-played artist and a matched genre hint, followed by `radio()`
 * seeded from the top song, de-duplicated by id and capped at 27 tracks.
 */
class HomeViewModel : ViewModel() {

    val moods = listOf("Romance", "Chill", "Focus", "Workout")
    var mood             by mutableStateOf("Romance")
    var mixes            by mutableStateOf<List<Mix>>(emptyList());      private set
    var loading          by mutableStateOf(false);     private set
    var error            by mutableStateOf<String?>(null); private set

    /** Personal mix from real listening behavior. See class doc. */
    var tasteSongs       by mutableStateOf<List<Song>>(emptyList());     private set

    /**
     * Only non-empty builds are stored, so a mood whose queries all failed is fetched again on the
     * next load.
     */
    private val cache: HashMap<String, List<Mix>> = HashMap()

    internal var tasteKey = ""

    /** In-flight load; starting another load cancels it. */
    private var job: Job? = null

    /** In-flight taste refresh; starting another refresh cancels it. */
    private var tasteJob: Job? = null

    init {
        // Starts fetching for the initial mood as soon as the ViewModel is created.
        load()
    }

    fun load() {
        // Cancelling before the cache check also stops an older load from overwriting mixes after
        // a cache hit.
        job?.cancel()
        // Snapshot used as the cache key and compared again after the searches finish.
        val wanted = mood
        cache[wanted]?.let {
            mixes = it; error = null; loading = false; return
        }
        loading = true; error = null
        job = viewModelScope.launch {
            val pairs = MIXES[wanted].orEmpty()
            val results = coroutineScope {
                // Each failure becomes null rather than failing the group, and awaitAll keeps pair
                // order, so results[i] matches pairs[i].
                pairs.map { (_, query) ->
                    async { runCatching { Graph.source.searchSongs(query) }.getOrNull() }
                }.awaitAll()
            }
            // Discards results fetched for a mood that is no longer current.
            if (wanted != mood) return@launch

            // With four pairs, where the second returns empty and the third throws, built holds
            // two mixes titled from the first and fourth pairs.
            val built = pairs.indices.mapNotNull { i ->
                val songs = results[i]?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                Mix(
                    title = pairs[i].first,
                    songs = songs,
                    query = pairs[i].second,
                    thumb = songs.first().thumb,
                )
            }
            // An error is shown only when no query produced songs.
            if (built.isEmpty()) {
                mixes = emptyList()
                error = "Couldn't load mixes. Check your connection and try again."
            } else {
                cache[wanted] = built
                mixes = built
            }
            loading = false
        }
    }

    /**
     * Build the personal "Mixed for you" row from real listening behavior.
     *
     * `radio()` ("more like this song") is seeded from the top song; a second
     * search by top artist and/or matched genre adds more artist depth. Either
     * pass may fail and yields an empty list. The genre/artist results come
     * first, followed by the radio results.
     */
    fun refreshTaste(history: List<Song>) {
        // Copies the caller's list before the coroutine reads it; its first song seeds the radio.
        val seeds = ArrayList(history)
        val top = seeds.firstOrNull() ?: return
        tasteJob?.cancel()
        tasteJob = viewModelScope.launch {
            // Each song counts at least 1 play. For example, artist A with songs of 0 and 5 plays
            // scores 6, which beats B with one song of 4 plays. With no non-blank artist the
            // result is "".
            val topArtist = seeds
                .filter { it.artist.isNotBlank() }
                .groupBy { it.artist }
                .maxByOrNull { (_, songs) -> songs.sumOf { it.playCount.coerceAtLeast(1) } }
                ?.key
                .orEmpty()
            // Extract taste signals from seed titles — look for genre keywords.
            val seedJoined = seeds.take(12).joinToString(" ") { it.title }.lowercase()
            // The first hint whose keyword appears in the lowercased titles of the first 12 songs
            // wins, in list order.
            val matchedGenreQuery = GENRE_HINTS.firstOrNull { (kw, _) -> kw in seedJoined }?.second
            val results = coroutineScope {
                val radio = async {
                    // Songs with a "local:" id skip radio.
                    if (top.id.startsWith("local:")) {
                        emptyList()
                    } else {
                        runCatching { Graph.source.radio(top.id, top.artist, top.title) }
                            .getOrDefault(emptyList())
                    }
                }
                val topped = async {
                    // With artist X and hint query Q, the query is "X Q". With only an artist it
                    // is "X songs", and with neither nothing is searched.
                    val query = when {
                        matchedGenreQuery != null && topArtist.isNotBlank() -> "$topArtist $matchedGenreQuery"
                        matchedGenreQuery != null                            -> matchedGenreQuery
                        topArtist.isNotBlank()                               -> "$topArtist songs"
                        else -> ""
                    }
                    if (query.isBlank()) return@async emptyList<Song>()
                    runCatching { Graph.source.searchSongs(query) }.getOrDefault(emptyList())
                }
                val radioSongs = radio.await()
                (topped.await() + radioSongs)
            }
            // An empty combined result keeps the previous row instead of clearing it.
            if (results.isNotEmpty()) {
                // distinctBy keeps the first occurrence, so a song returned by both passes stays
                // at its search position.
                tasteSongs = results.distinctBy { it.id }.take(27)
            }
        }
    }
}
