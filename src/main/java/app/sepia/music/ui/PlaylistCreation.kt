/*
 * Creates a playlist named title, then adds items to it under the returned id.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song

internal suspend fun createPlaylistWith(title: String, items: List<Song>) {
    val id = Graph.repo.createPlaylist(title)
    Graph.repo.addToPlaylist(id, items)
}
