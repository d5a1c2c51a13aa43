/*
 * Draws the song row at index idx and marks it active when its id matches the player's current
 * song. It also wires up the play and more-options callbacks.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.sepia.music.Graph
import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

internal class SongRowItem(
    private val items: List<Song>, private val songs: MutableState<List<Song>?>, private val act: SepiaRootActions,
    private val isPlaylist: Boolean, private val dest: Dest.Songs, private val ps: State<PlayerUi>,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(`$this$items`: LazyItemScope, idx: Int) {
        val s = items[idx]
    val active = s.id == ps.value.song?.id
        // Play queues songs.value as it is read at click time, starting at idx. with(...) brings
        // the LazyItemScope into reach so that animateItem animates reordering.
        SongRow(
            song = s, modifier = with(`$this$items`) { Modifier.animateItem() },
            onPlay = remember(idx, songs) { { Graph.player.playQueue(idx, songs.value.orEmpty()) } },
            // A non-numeric dest.arg such as "abc" gives a null playlist id, while "7" gives 7.
            onMore = remember(act, s, isPlaylist, dest) { SongMenuAction(act, s, isPlaylist, dest) },
            active = active
        )
    }
}
