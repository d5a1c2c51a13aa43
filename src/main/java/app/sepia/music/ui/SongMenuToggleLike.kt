/*
 * Suspends on the repository's like toggle for a song and returns nothing.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song

/**
 * Toggles the liked state of [song].
 */
public suspend fun songMenuToggleLike(song: Song) {
  Graph.repo.toggleLike(song)
}
