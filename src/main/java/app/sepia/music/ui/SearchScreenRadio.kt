/*
 * Implements a coroutine body bound to one song: launched as a block, it starts radio seeded with
 * that song.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song

import kotlinx.coroutines.CoroutineScope

// Starts radio seeded with the chosen song.
class SearchScreenRadio(private val song: Song) : suspend (CoroutineScope) -> Unit {

   override suspend fun invoke(scope: CoroutineScope) {
      // The body has no suspension point, so it finishes in a single step.
      Graph.player.playRadio(song)
   }
}
