/*
 * Builds rows for the library's lazy list, wrapping each playlist or song in remembered callbacks
 * and passing them to PlaylistRow or SongRow. Playlist rows never rename or delete anything
 * themselves. They only write their meta into caller-owned state that the caller acts on. A song
 * tap likewise just stores the row index in shared selection state.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

@Composable
fun LazyItemScope.PlaylistItem(
    meta: PlaylistMeta,
    act: SepiaRootActions,
    renaming: MutableState<PlaylistMeta?>,
    deleting: MutableState<PlaylistMeta?>,
) {
    val open = remember(act, meta) { { act.openPlaylist(meta) } as () -> Unit }
    val onRename = remember(meta) { renameAction(meta, renaming) }
    val onDelete = remember(meta) { {
        deleting.value = meta
    } as () -> Unit }
    // animateItem is only available in LazyItemScope, which is why these rows are extensions on
    // that scope.
    PlaylistRow(meta, open, onRename, onDelete, Modifier.animateItem())
}

@Composable
fun LazyItemScope.SongItem(
    index: Int,
    song: Song,
    playerUi: State<PlayerUi>,
    act: SepiaRootActions,
    selectedIndex: MutableState<Int?>,
) {
    // The row is highlighted when its id matches the id of the player's current song.
    val current = song.id == playerUi.value.song?.id
    // Tap callback is keyed on the row position only.
    val onSongPlay = remember(index) { { selectedIndex.value = index } as () -> Unit }
    val onSongAction = remember(act, song) { { act.openSongMenu(song) } as () -> Unit }
    SongRow(song, onSongPlay, onSongAction, active = current)
}
