/*
 * Holds the suspending repository actions behind the sheet. run adds songs to an existing
 * playlist, then closes the sheet. create makes a new playlist and fills it.
 */
package app.sepia.music.ui

import androidx.compose.material3.SheetState
import app.sepia.music.Graph
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.Song

internal object AddToPlaylistCreate {
    suspend fun run(m: PlaylistMeta,songs: List<Song>,sheet: SheetState,onDismiss: () -> Unit) {
        Graph.repo.addToPlaylist(m.playlist.id, songs)
        closeAddToPlaylistSheet(sheet)
        onDismiss()
    }

    // Creates a new playlist with the given name and adds the songs to it.
    suspend fun create(name: String,songs: List<Song>) {
        // The id returned by createPlaylist is what ties the songs to the new playlist.
        val id = Graph.repo.createPlaylist(name)
        Graph.repo.addToPlaylist(id, songs)
    }
}
