/*
 * Removes one song from a playlist by handing the playlist id and the song's id to the shared
 * repository.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song

/** Remove song dari playlist */
suspend fun removeSongFromPlaylist(playlistId: Long, song: Song) {
    Graph.repo.removeFromPlaylist(playlistId, song.id)
}
