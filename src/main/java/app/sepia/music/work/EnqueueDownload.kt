/*
 * Saves the song's download row, then enqueues a network-constrained worker carrying the song id
 * under a per-song unique name.
 */
package app.sepia.music.work

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.impl.WorkManagerImpl
import androidx.work.workDataOf

import app.sepia.music.Graph
import app.sepia.music.data.Song

/**
 * Stores the download row and enqueues the worker.
 */
suspend fun enqueueDownload(song: Song, network: NetworkType, wm: WorkManagerImpl) {
    // The row is stored before the work request is built or enqueued.
    Graph.repo.queueDownload(song)
    val request: OneTimeWorkRequest =
        OneTimeWorkRequest.Builder(DownloadWorker::class.java)
            .setInputData(workDataOf("id" to song.id))
            .setConstraints(Constraints.Builder().setRequiredNetworkType(network).build())
            .build()

    // REPLACE cancels any existing work named for this song and starts the new request, so a song
    // never has two workers.
    wm.enqueueUniqueWork("dl-${song.id}", ExistingWorkPolicy.REPLACE, request)
}
