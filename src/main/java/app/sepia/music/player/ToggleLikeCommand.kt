/*
 * Forwards a like toggle for the given, possibly null, song to the repository.
 */
package app.sepia.music.player

import app.sepia.music.Graph
import app.sepia.music.data.Song

suspend fun toggleLikeCommand(song: Song?) {
    Graph.repo.toggleLike(song)
}
