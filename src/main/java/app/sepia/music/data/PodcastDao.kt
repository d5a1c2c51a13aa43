/*
 * Declares suspend-style save and remove calls plus observable Flow reads of saved podcasts keyed
 * by trackId.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.Flow

interface PodcastDao {
    suspend fun save(podcast: SavedPodcast)

    suspend fun remove(trackId: String)

    fun all(): Flow<List<SavedPodcast>>

    fun count(): Flow<Int>

    fun isSavedFlow(trackId: String): Flow<Boolean>
}
