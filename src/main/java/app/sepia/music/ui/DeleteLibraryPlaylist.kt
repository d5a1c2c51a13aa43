/*
 * Deletes a playlist by handing its id from the given meta to the shared repository.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.PlaylistMeta

/**
 * Removes a Library playlist through the repository.
 */
suspend fun deleteLibraryPlaylist(meta: PlaylistMeta) {
    Graph.repo.deletePlaylist(meta.playlist.id)
}
