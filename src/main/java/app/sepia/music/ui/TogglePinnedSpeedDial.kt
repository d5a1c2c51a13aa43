/*
 * Toggles a song's speed dial pin and toasts whether it is now pinned.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Toggle pinned - also shows feedback to the user (toast).
internal suspend fun togglePinned(s: Song, actions: SepiaRootActions) {
    val nowPinned = Graph.repo.toggleSpeedDial(s)
    // Switches to the main thread to show the toast.
    withContext(Dispatchers.Main) {
        actions.toast(if (nowPinned) "Pinned to Speed Dial" else "Unpinned")
    }
}
