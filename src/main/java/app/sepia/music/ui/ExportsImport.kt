/*
 * Imports playlists from a file the user picked and reports how many arrived, or a failure,
 * through the root actions on the main thread.
 */
package app.sepia.music.ui

import android.content.Context
import android.net.Uri

import app.sepia.music.Graph

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun importExports(ctx: Context, uri: Uri, act: SepiaRootActions) {
    val msg = try {
        // A null input stream reads as an empty string here rather than failing.
        val text = ctx.contentResolver.openInputStream(uri)
            ?.bufferedReader()?.use { it.readText() } ?: ""
        val n = Graph.repo.importJson(text)
        if (n == 1) "Imported 1 playlist" else "Imported $n playlists"
    } catch (e: Exception) {
        "That file couldn't be imported"
    }
    withContext(Dispatchers.Main) { act.importResultToast(msg) }
}
