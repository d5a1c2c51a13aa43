/*
 * Runs a playlist import from the pasted URL and copies the importer's progress callback into
 * shared Compose state. On success it shows a toast and dismisses; on failure it stops the spinner
 * and stores the error message.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.sepia.music.net.PlaylistImporter

suspend fun importLinkPlaylist(
    actions: SepiaRootActions,
    onDismiss: () -> Unit,
    url: MutableState<String>,
    done: MutableIntState,
    total: MutableIntState,
    status: MutableState<String>,
    running: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    try {
        // Each callback copies the done count, total and status text, which the import dialog
        // reads back.
        val playlist = PlaylistImporter.importFromUrl(url.value) { d, t, s ->
            done.intValue = d
            total.intValue = t
            status.value = s
        }
        actions.toast("Imported \"${playlist.name}\" (${playlist.songs.size} songs)")
        onDismiss()
    } catch (e: Exception) {
        // Only the failure path clears running; success leaves it set and relies on onDismiss.
        running.value = false
        error.value = e.message ?: "Import failed"
    }
}
