/*
 * Toggles a song's liked state through the repository.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song

// Toggle like
internal suspend fun toggleLike(s: Song) {
    Graph.repo.toggleLike(s)
}
