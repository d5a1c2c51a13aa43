/*
 * Suspending wrapper that renames playlist id through Graph.repo.
 */
package app.sepia.music.ui

import app.sepia.music.Graph

internal suspend fun renamePlaylistAction(id: Long, name: String) { Graph.repo.renamePlaylist(id, name) }
