/*
 * Suspends while the repository creates a playlist with the given name.
 */
package app.sepia.music.ui

import app.sepia.music.Graph

suspend fun createPlaylist(name: String) {
    Graph.repo.createPlaylist(name)
}
