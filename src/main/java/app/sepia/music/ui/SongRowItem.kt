/*
 * Draws the song row at index idx and marks it active when its id matches the player's current
 * song. It also wires up the play and more-options callbacks.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

private class SongRowItem(
    private val items: List<Song>, private val songs: MutableState<List<Song>>, private val act: SepiaRootActions,
    private val isPlaylist: Boolean, private val dest: Dest.Songs, private val ps: MutableState<PlayerUi>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @androidx.compose.runtime.Composable
    override fun invoke(`$this$items`: LazyItemScope, idx: Int, `$composer`: Composer, `$changed`: Int) {
        val s = items[idx]
    val active = s.id == ps.value.song?.id
        // Play queues songs.value as it is read at click time, starting at idx. with(...) brings
        // the LazyItemScope into reach so that animateItem animates reordering.
        SongRow(
            song = s, modifier = with(`$this$items`) { Modifier.animateItem() },
            onPlay = remember(idx, songs) { { PlayerClient.setQueue(songs.value, idx) } },
            onMore = remember(act, s, isPlaylist, dest) { {
                // A non-numeric dest.arg such as "abc" gives a null fromPlaylistId, while "7"
                // gives 7.
                act.menuTarget = app.sepia.music.ui.MenuTarget(fromPlaylistId = if (isPlaylist) dest.arg.toLongOrNull() else null, song = s)
            } },
            active = active
        )
    }
}
