/*
 * Suspending wrapper that deletes playlist id through Graph.repo.
 */
package app.sepia.music.ui

import app.sepia.music.Graph

internal suspend fun deletePlaylistAction(id: Long) { Graph.repo.deletePlaylist(id) }
