/*
 * Declares access to stored songs. Flows cover the library, liked, downloaded, most-played and
 * recent lists, plus liked ids and counts. Suspending calls look songs up by id, insert, set
 * likes, add to the library, edit metadata and record plays, and mostPlayed and recent take a row
 * limit.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.Flow

interface SongDao {
  suspend fun insertIgnore(song: Song)

  suspend fun byId(id: String): Song?

  suspend fun byIds(ids: List<String>): List<Song>

  fun library(): Flow<List<Song>>

  fun liked(): Flow<List<Song>>

  suspend fun likedOnce(): List<Song>

  fun downloaded(): Flow<List<Song>>

  fun likedIds(): Flow<List<String>>

  fun likedCount(): Flow<Int>

  fun totalPlayCount(): Flow<Int>

  fun mostPlayed(limit: Int): Flow<List<Song>>

  fun recent(limit: Int): Flow<List<Song>>

  suspend fun setLiked(id: String, liked: Boolean, updatedAt: Long)

  suspend fun addToLibrary(id: String)

  suspend fun updateMeta(id: String, title: String, artist: String, album: String?, durationMs: Long, thumb: String?, kind: String)

  suspend fun markPlayed(id: String, playedAt: Long)
}
