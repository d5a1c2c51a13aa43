/*
 * Room access contract for playlists and their ordered song entries: inserts, renames, deletes,
 * entry adds and removals, export bookkeeping, one-shot reads, and observed lists, names, counts
 * and summaries.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.Flow

interface PlaylistDao {
    suspend fun insert(playlist: Playlist): Long

    suspend fun addSong(playlistSong: PlaylistSong)

    suspend fun rename(id: Long, name: String)

    suspend fun delete(id: Long)

    suspend fun clear(playlistId: Long)

    suspend fun removeSong(playlistId: Long, songId: String)

    suspend fun markExported(id: Long, at: Long)

    suspend fun allOnce(): List<Playlist>

    suspend fun songsOnce(playlistId: Long): List<Song>

    fun exportedCount(): Flow<Int>

    fun songs(playlistId: Long): Flow<List<Song>>

    fun nameFlow(id: Long): Flow<String?>

    fun metas(): Flow<List<PlaylistMeta>>

    suspend fun nextPosition(playlistId: Long): Int
}
