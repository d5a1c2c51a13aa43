/*
 * Builds the lazy list body of a podcast show screen from shared state holders. A header item
 * always comes first, then exactly one of four branches picked from the loading, error and episode
 * states. Episodes win over the other states: placeholders and the error item appear only while
 * the episode list is empty, so a reload that fails keeps the episodes already shown.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.MutableState
import app.sepia.music.data.Song

internal class PodcastsScreenLazyContent(
    private val cs: ColorScheme,
    private val d: Dest.PodcastShow,
    private val episodes: MutableState<List<Song>>,
    private val desc: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val retryKey: MutableState<Int>,
    private val act: SepiaRootActions,
    private val rowState: MutableState<Long>,
) : (LazyListScope) -> Unit {

    override fun invoke(LazyColumn: LazyListScope) {
        LazyColumn.item(content = podcastShowHeader(cs, d, episodes, desc))
        // Example: loading is true but three episodes are loaded, so this falls through to the
        // last branch and the rows stay in place instead of flashing placeholders.
        if (loading.value && episodes.value.isEmpty()) {
            // Placeholder rows while the feed is loading
            LazyColumn.items(7, itemContent = PodcastsScreenSingletons.loadingRow)
        } else if (error.value != null && episodes.value.isEmpty()) {
            LazyColumn.item { ErrorItem(error, retryKey) }
        } else if (episodes.value.isEmpty()) {
            LazyColumn.item(content = PodcastsScreenSingletons.emptyState)
        } else {
            // The list is read once, so the key lambda and the row content index into the same
            // snapshot even if the state changes later.
            val list = episodes.value
            val keyOf = HomeKeyLambda(7)
            LazyColumn.items(
                list.size,
                { index -> keyOf.invoke(index, list[index])!! },
                { index ->
                    list[index]
                    null
                },
                { index -> LibraryScreenItem(list, act, rowState, episodes)(this, index) }
            )
        }
    }
}
