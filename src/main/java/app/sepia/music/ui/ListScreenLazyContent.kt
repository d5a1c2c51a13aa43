/*
 * Fills the list screen's lazy list from shared state. A playlist header row comes first whenever
 * tracks exist. After it, exactly one branch is chosen, in priority order: loading skeleton,
 * error, detail host, empty title, then one row per track.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState

import app.sepia.music.data.Song

@Suppress("UNCHECKED_CAST")
internal class ListScreenLazyContent(
    val tracks: androidx.compose.runtime.MutableState<List<Song>?>,
    val cs: androidx.compose.material3.ColorScheme,
    val showImportMenu: androidx.compose.runtime.MutableState<Boolean>,
    val loading: androidx.compose.runtime.MutableState<Boolean>,
    val loadError: androidx.compose.runtime.MutableState<String?>,
    val loadTrigger: androidx.compose.runtime.MutableState<Int>,
    val detailOpen: androidx.compose.runtime.MutableState<Boolean>,
    val pickSongsLauncher: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
    val songs: Dest.Songs,
    val act: SepiaRootActions,
    val selectionActive: Boolean,
    val selected: androidx.compose.runtime.MutableState<Set<String>>,
) : (LazyListScope) -> Unit {

    override fun invoke(content: LazyListScope) {
        // The list is read once so every branch tests the same snapshot.
        val trs: List<Song> = tracks.value.orEmpty()
        if (trs.isNotEmpty()) content.item {
            PlaylistRowItem(tracks, cs, showImportMenu)
        }
        // Skeleton rows only while loading with nothing to show yet; otherwise fall
        // through and render the actual content.
        if (loading.value && trs.isEmpty()) {
            // Seven items: index 0 is the loading heading and the other six are skeleton rows.
            content.items(7) {
                if (it == 0) {
                    Text("Loading song cache…", style = MaterialTheme.typography.titleLarge)
                } else {
                    SkeletonRow()
                }
            }
        } else if (loadError.value != null && trs.isEmpty()) {
            content.item { ErrorBox(loadError.value!!, RootSyntheticLambda2(15, loadTrigger as MutableState<Any?>)) }
        } else if (detailOpen.value) {
            content.item { DetailHostContent(1, cs, pickSongsLauncher)(this) }
        } else if (trs.isEmpty()) content.item {
            songsEmptyHint(songs.kind)
        } else {
            // Songs are keyed by id, and each row builder gets its index.
            content.items(count = trs.size, key = { trs[it].id }) { index ->
                SongListItemsBlock(trs, tracks, act, selectionActive, songs, selected, index)
            }
        }
    }
}
