/*
 * Room access contract for play history: suspend insertion and clearing, and a flow of recent
 * entries capped at the caller's limit.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.Flow

interface HistoryDao {
    suspend fun clear()

    suspend fun insert(playHistoryEntry: PlayHistoryEntry)

    fun recentHistory(limit: Int): Flow<List<PlayHistoryEntry>>
}
