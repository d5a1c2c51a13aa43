/*
 * Draws the trailing actions of a song-list top bar: when hasMenu is set, an overflow icon opens a
 * dropdown whose entries come from SongListHostMenu. The menuOpen state alone controls whether
 * the dropdown shows. The icon sets it and dismissal clears it, and it is passed on to the menu
 * items together with the songs, renaming and deleting states.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.MutableState
import app.sepia.music.data.Song

internal class SongListTopBar(
    private val hasMenu: Boolean, private val menuOpen: MutableState<Boolean>,
    private val canDownload: Boolean, private val songs: MutableState<List<Song>?>,
    private val act: SepiaRootActions, private val canSave: Boolean,
    private val title: String, private val isPlaylist: Boolean,
    private val renaming: MutableState<Boolean>, private val deleting: MutableState<Boolean>,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(`$this$TopBar`: RowScope) {
        if (hasMenu) {
    // Box gives DropdownMenu the icon button as its anchor, so the menu opens next to it.
    Box {
            IconButton(onClick = { menuOpen.value = true }) { Icon(Icons.Filled.MoreVert, "More") }
            DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                SongListHostMenu(
                    canDownload, songs, act, canSave, title, isPlaylist,
                    menuOpen, renaming, deleting,
                )(this)
            }
    }
}
    }
}
