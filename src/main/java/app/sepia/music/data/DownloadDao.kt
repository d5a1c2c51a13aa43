/*
 * Room access contract for download records keyed by song id: upsert, state and progress updates,
 * a finish step that records path and size, deletion, and observed listing and done-count flows.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.Flow

interface DownloadDao {
    suspend fun delete(songId: String)

    suspend fun finish(songId: String, path: String, size: Long)

    fun all(): Flow<List<DlEntry>>

    fun doneCount(): Flow<Int>

    suspend fun setState(songId: String, state: Int, progress: Int)

    suspend fun upsert(dlEntry: DlEntry)
}
