/*
 * Handles a backup restore result: success clears the password and error state and toasts the
 * signed-in name, while failure gives the raw backup text a second chance.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

import app.sepia.music.Graph
import app.sepia.music.data.UserAccount

suspend fun restoreBackupResult(
    res: Result<Pair<UserAccount, Int>>,
    act: SepiaRootActions,
    password: MutableState<String>,
    errorMsg: MutableState<String?>,
    text: String
) {
    res.onSuccess { (account, n) ->
        password.value = ""
        errorMsg.value = null
        act.toast("Signed in as ${account.displayName} • Restored $n playlist(s)")
    }.onFailure { e ->
        // Fallback: import the backup's playlists only
        val imported = runCatching { Graph.repo.importJson(text, true) }.getOrNull()
        // An import that threw or imported zero falls through, so the original restore error is
        // shown and stored.
        if (imported != null && imported > 0) {
            act.toast("Imported $imported playlist(s)")
        } else {
            errorMsg.value = e.message ?: "Could not restore backup"
            act.toast(e.message ?: "Could not restore backup")
        }
    }
}
