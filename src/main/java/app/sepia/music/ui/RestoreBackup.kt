/*
 * Reads a backup's text from a content URI, passes it to the repository restore, and reports the
 * result on the main thread.
 */
package app.sepia.music.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.sepia.music.Graph
import app.sepia.music.data.restoreAccountFromBackup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lee el contenido de la copia y lo restaura (una contraseña vacía se pasa
 * como null). Al terminar muestra un mensaje con el resultado.
 */
internal suspend fun restoreBackup(
    ctx: Context,
    uri: Uri,
    act: SepiaRootActions,
    password: MutableState<String>,
    errorMsg: MutableState<String?>,
) {
    // A null stream or any read failure becomes an empty string instead of an exception.
    val content = runCatching {
        ctx.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
    }.getOrNull().orEmpty()
    // Blank content returns early, so the repository never receives an empty backup.
    if (content.isBlank()) { withContext(Dispatchers.Main) { restoreBackupReadFailed(act) }; return }
    val res = Graph.repo.restoreAccountFromBackup(content, password.value.ifEmpty { null })
    withContext(Dispatchers.Main) {
        restoreBackupResult(res, act, password, errorMsg, content)
    }
}
