/*
 * Suspends while the repository renames the playlist identified by its id.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.PlaylistMeta

suspend fun renamePlaylist(meta: PlaylistMeta, name: String) {
    Graph.repo.renamePlaylist(meta.playlist.id, name)
}
