/*
 * Declares reading recent searches as a Flow, plus suspending put, deleteById and clear writes.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.Flow

interface SearchDao {
  fun recent(): Flow<List<SearchEntry>>

  suspend fun put(entry: SearchEntry)

  suspend fun deleteById(id: String)

  suspend fun clear()
}
