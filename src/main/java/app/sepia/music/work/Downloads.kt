/*
 * Entry points for downloads: enqueue stores each song's row and queues its worker, on Wi-Fi
 * only when the setting asks for it; remove stops the song's running work and deletes its
 * files and row.
 */
package app.sepia.music.work

import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl

import app.sepia.music.Graph
import app.sepia.music.data.Song

import kotlinx.coroutines.launch

object Downloads {
    fun enqueue(songs: List<Song>) {
        val network = if (Graph.prefs.wifiOnlyDownloads) NetworkType.UNMETERED else NetworkType.CONNECTED
        val wm = WorkManager.getInstance(Graph.app) as WorkManagerImpl
        Graph.scope.launch { for (song in songs) enqueueDownload(song, network, wm) }
    }

    fun remove(songId: String) {
        WorkManager.getInstance(Graph.app).cancelUniqueWork("dl-$songId")
        Graph.scope.launch { removeDownload(songId) }
    }
}
