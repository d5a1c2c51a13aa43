/*
 * Syncs to a Gist with the current token; on success the returned id overwrites gistId, so later
 * restores read it.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

import app.sepia.music.Graph
import app.sepia.music.data.syncToCloudGist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun syncToCloudGist(
    gistToken: MutableState<String>,
    gistId: MutableState<String>,
    act: SepiaRootActions
) {
    withContext(Dispatchers.IO) { Graph.repo.syncToCloudGist(gistToken.value) }.onSuccess { id ->
        gistId.value = id
        act.toast("Synced account & playlists to Gist $id")
    }.onFailure { act.toast(it.message ?: "Upload failed") }
}
