/*
 * Launches, on each invocation, a coroutine in the given scope that saves or restores account
 * playlists via the repository and toasts the outcome.
 */
package app.sepia.music.ui

import app.sepia.music.Graph

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AccountScreenLambda(
    private val scope: CoroutineScope,
    private val act: SepiaRootActions,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        // Only 0 saves; every other classId, such as 1 or -1, restores.
        when (classId) {
  0 -> scope.launch {
    Graph.repo.savePlaylistsToAccount()
        .onSuccess { n -> act.toast("Saved to account & Downloads/Sepia/") }
        .onFailure { act.toast(it.message ?: "Save failed") }
  }

  else -> scope.launch {
    Graph.repo.restorePlaylistsFromAccount()
        .onSuccess { n -> act.toast("Restored ${n} new playlist(s)") }
        .onFailure { act.toast(it.message ?: "Restore failed") }
  }
}
    }
}
