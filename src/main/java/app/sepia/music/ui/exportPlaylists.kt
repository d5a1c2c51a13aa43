/*
 * Writes the chosen playlists as UTF-8 JSON to the given uri, then shows the outcome as a toast on
 * the main thread.
 */
package app.sepia.music.ui

import android.content.Context
import android.net.Uri
import app.sepia.music.Graph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportPlaylists(ids: List<String>, ctx: Context, uri: Uri, act: SepiaRootActions) {
    val ok = try {
        val json = Graph.repo.exportJson(ids)
        ctx.contentResolver.openOutputStream(uri)?.use { it.write(json.toByteArray(Charsets.UTF_8)) }
        true
    } catch (e: Exception) { false }
    withContext(Dispatchers.Main) { act.exportResultToast(ok) }
}
