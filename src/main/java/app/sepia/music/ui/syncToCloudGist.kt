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

/**
 * The account screen's sync: uploads with the token, then shows the Gist id and the sync time, or
 * the error; syncing drops back to false either way.
 */
@Suppress("UNCHECKED_CAST")
suspend fun accountScreenSync(
    account: MutableState<*>,
    token: MutableState<*>,
    status: MutableState<*>,
    lastSync: MutableState<*>,
    syncing: MutableState<Boolean>,
    act: SepiaRootActions,
    error: MutableState<String?>
) {
    withContext(Dispatchers.IO) { Graph.repo.syncToCloudGist(token.value as String) }.onSuccess { id ->
        (status as MutableState<String>).value = "Synced to Gist $id"
        (lastSync as MutableState<Long>).value = Graph.prefs.lastSyncAt
        act.toast("Synced account & playlists to Gist $id")
    }.onFailure { error.value = it.message ?: "Upload failed" }
    syncing.value = false
}
