/*
 * Deletes a song's downloaded file and leftover partial file, then removes its row.
 */
package app.sepia.music.work

import app.sepia.music.Graph

import java.io.File

/**
 * Removes a download: deletes the file (if any) and its partial file, and clears the row.
 */
suspend fun removeDownload(songId: String) {
    val entry = Graph.repo.downloads.value[songId]
    // A null entry, null path or empty path skips deletion.
    entry?.path?.takeIf { it.isNotEmpty() }?.let { File(it).delete() }
    // Clean up partial .part file too
    File(Graph.app.getExternalFilesDir(null) ?: Graph.app.filesDir, "music")
        .apply { mkdirs() }.let { File(it, "$songId.part") }.delete()
    // The row is cleared last, after both file deletions.
    Graph.repo.deleteDownloadRow(songId)
}
