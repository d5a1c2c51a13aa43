/*
 * The podcasts hub and a show's page. The hub searches iTunes for shows of the picked category or
 * of a typed query (loadPodcastsHub) and lists the saved shows above them; a show opens its page.
 * The show page loads the feed (loadPodcastShow) into the header and episode rows of
 * PodcastsScreenLazyContent, and its top bar saves or unsaves the show (PodcastShowTopBar).
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sepia.music.Graph
import app.sepia.music.data.Song
import app.sepia.music.net.PodcastShow
import app.sepia.music.net.PodcastsApi

/** The podcasts hub: show search, saved shows, category pills and the shows found. */
@Composable
fun PodcastsHubScreen(onBack: () -> Unit) {
    val act = LocalActions.current
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val category = remember { mutableStateOf(PodcastsApi.CATEGORIES.first()) }
    val shows = remember { mutableStateOf(emptyList<PodcastShow>()) }
    val retryKey = remember { mutableStateOf(0) }
    val saved by Graph.repo.savedPodcasts.collectAsStateWithLifecycle(emptyList())
    var query by remember { mutableStateOf("") }
    LaunchedEffect(category.value, retryKey.value) { loadPodcastsHub(loading, error, category, shows) }
    Column(Modifier.fillMaxSize()) {
        TopBar("Podcasts", onBack)
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(bottom = 190.dp)) {
            item {
                // A typed search takes the place of the category: its query is searched instead.
                OutlinedTextField(
                    query, { query = it }, Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
                    placeholder = { Text("Search podcasts") }, leadingIcon = { Icon(Icons.Rounded.Search, null) },
                    singleLine = true, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { if (query.isNotBlank()) category.value = query.trim() to query.trim() }),
                )
            }
            if (saved.isNotEmpty()) {
                item { SectionHeader("Your shows") }
                item {
                    LazyRow(contentPadding = PaddingValues(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                        items(saved.size, key = { HomeMiscLambda(24)(saved[it])!! }) { MixesRowItems(saved, act, 4)(this, it) }
                    }
                }
            }
            item { DspSectionContent(3, category)(this) }
            val list = shows.value
            when {
                loading.value && list.isEmpty() -> items(6) { SkeletonRow() }
                error.value != null && list.isEmpty() -> item { ErrorItem(error, retryKey) }
                list.isEmpty() -> item { EmptyHint("No shows found.") }
                else -> items(list.size, key = { HomeMiscLambda(23)(list[it])!! }) { MixesRowItems(list, act, 5)(this, it) }
            }
        }
    }
}

/** A show's page: the header with its description, then its episodes. */
@Composable
fun PodcastShowScreen(destination: Dest.PodcastShow, onBack: () -> Unit) {
    val act = LocalActions.current
    val cs = MaterialTheme.colorScheme
    val scope = rememberCoroutineScope()
    val episodes = remember(destination) { mutableStateOf(emptyList<Song>()) }
    val desc = remember(destination) { mutableStateOf("") }
    val loading = remember(destination) { mutableStateOf(true) }
    val error = remember(destination) { mutableStateOf<String?>(null) }
    val retryKey = remember { mutableStateOf(0) }
    val rowState = remember { mutableLongStateOf(-1L) }
    val isSaved = remember(destination) { mutableStateOf(false) }
    LaunchedEffect(destination) { Graph.repo.savedPodcasts.collect { l -> isSaved.value = l.any { it.feedUrl == destination.feedUrl } } }
    LaunchedEffect(destination, retryKey.value) {
        val show = PodcastShow(destination.feedUrl, destination.title, destination.author, destination.thumb, "Podcast")
        loadPodcastShow(show, loading, error, desc, episodes)
    }
    Column(Modifier.fillMaxSize()) {
        TopBar(destination.title, onBack) { PodcastShowTopBar(scope, destination, act, desc, cs, isSaved)(this) }
        LazyColumn(
            Modifier.weight(1f), contentPadding = PaddingValues(bottom = 190.dp),
            content = PodcastsScreenLazyContent(cs, destination, episodes, desc, loading, error, retryKey, act, rowState),
        )
    }
}

/** Plays a show's episodes from the first (the newest in feed order). */
fun playEpisodes(episodes: List<Song>) {
    if (episodes.isNotEmpty()) Graph.player.playQueue(0, episodes)
}

/** The load error of a podcasts list; Retry bumps the key its loader waits on. */
@Composable
internal fun ErrorItem(error: MutableState<String?>, retryKey: MutableState<Int>) {
    ErrorBox(error.value.orEmpty()) { retryKey.value++ }
}

/**
 * One episode of a show's page: a tap plays the show's episodes from this one and marks the row
 * (rowState holds the tapped index); the more button opens its song menu.
 */
internal class LibraryScreenItem(
    private val list: List<Song>,
    private val act: SepiaRootActions,
    private val rowState: MutableState<Long>,
    private val episodes: MutableState<List<Song>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val ep = list[index]
        SongRow(
            ep, onPlay = { rowState.value = index.toLong(); Graph.player.playQueue(index, episodes.value) },
            onMore = { act.openSongMenu(ep) }, active = rowState.value == index.toLong(),
        )
    }
}

/** The rows a show's page shows while its feed loads, and when it has no episodes. */
internal object PodcastsScreenSingletons {
    val loadingRow: @Composable LazyItemScope.(Int) -> Unit = { SkeletonRow() }
    val emptyState: @Composable LazyItemScope.() -> Unit = { EmptyHint("No episodes in this feed yet.") }
}

