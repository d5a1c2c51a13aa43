/*
 * Supplies the contents of a song list's overflow dropdown as a composable lambda that takes
 * its ColumnScope. Download and save items appear only when allowed
 * and the list is non-empty. Rename and delete appear only for playlists. Each item's click
 * handler is kept in the composer's remembered slot and first closes the menu through menuOpen. It
 * then either calls a SepiaRootActions method or raises the renaming or deleting flag.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer

import app.sepia.music.data.Song

internal class SongListHostMenu(
    private val canDownload: Boolean,
    private val songList: MutableState<List<Song>?>,
    private val act: SepiaRootActions,
    private val canSave: Boolean,
    private val title: String,
    private val isPlaylist: Boolean,
    private val menuOpen: MutableState<Boolean>,
    private val renaming: MutableState<Boolean>,
    private val deleting: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val composer = currentComposer
        run {
            // The download group is opened and closed whether or not its item shows, so the slot
            // layout stays the same when canDownload or the list changes.
            composer.startReplaceGroup(-1829822187)
            // songList.value is read with !!, so the list must be loaded before this runs.
            if (canDownload && songList.value!!.isNotEmpty()) {
                composer.startReplaceGroup(-1829818215)
                // The handler is rebuilt when songList or act changes; otherwise the remembered
                // one is reused, keeping the item's onClick stable across recompositions.
                val downloadChanged = composer.changed(songList) or composer.changedInstance(act)
                var onDownload = composer.rememberedValue()
                if (downloadChanged || onDownload === Composer.Empty) {
                    // songList.value is read at click time, not build time, so the download uses
                    // the list as it is when tapped.
                    onDownload = {
                        menuOpen.value = false
                        act.downloadPlaylist(songList.value!!)
                    }
                    composer.updateRememberedValue(onDownload)
                }
                composer.endReplaceGroup()
                @Suppress("UNCHECKED_CAST")
                DropdownMenuItem({ Text("Download all") }, onDownload as () -> Unit)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1829809307)
            if (canSave && songList.value!!.isNotEmpty()) {
                composer.startReplaceGroup(-1829805335)
                // title is tracked as well because the handler passes it to saveAsPlaylist.
                val saveChanged = composer.changed(songList) or composer.changed(title) or composer.changedInstance(act)
                var onSave = composer.rememberedValue()
                if (saveChanged || onSave === Composer.Empty) {
                    onSave = {
                        menuOpen.value = false
                        act.saveAsPlaylist(title, songList.value!!)
                    }
                    composer.updateRememberedValue(onSave)
                }
                composer.endReplaceGroup()
                @Suppress("UNCHECKED_CAST")
                DropdownMenuItem({ Text("Save as playlist") }, onSave as () -> Unit)
            }
            composer.endReplaceGroup()
            if (isPlaylist) {
                composer.startReplaceGroup(-1829786269)
                var onRename = composer.rememberedValue()
                // Rename and delete only set MutableState fields, so their handlers are built
                // once, when the slot is empty, and reused afterwards.
                if (onRename === Composer.Empty) {
                    onRename = {
                        menuOpen.value = false
                        renaming.value = true
                    }
                    composer.updateRememberedValue(onRename)
                }
                composer.endReplaceGroup()
                @Suppress("UNCHECKED_CAST")
                DropdownMenuItem({ Text("Rename") }, onRename as () -> Unit)
                composer.startReplaceGroup(-1829779197)
                var onDelete = composer.rememberedValue()
                if (onDelete === Composer.Empty) {
                    onDelete = {
                        menuOpen.value = false
                        deleting.value = true
                    }
                    composer.updateRememberedValue(onDelete)
                }
                composer.endReplaceGroup()
                @Suppress("UNCHECKED_CAST")
                DropdownMenuItem({ Text("Delete") }, onDelete as () -> Unit)
            }
        }
    }
}
