/*
 * Restores from the Gist given by the current token and id values, toasting the playlist count or
 * the error message.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

import app.sepia.music.Graph
import app.sepia.music.data.restoreFromCloudGist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun restoreFromCloudGist(
    gistToken: MutableState<String>,
    gistId: MutableState<String>,
    act: SepiaRootActions
) {
    withContext(Dispatchers.IO) { Graph.repo.restoreFromCloudGist(gistId.value, gistToken.value) }.onSuccess { n ->
        act.toast("Restored account & $n playlist(s) from cloud")
    }.onFailure { act.toast(it.message ?: "Restore failed") }
}
