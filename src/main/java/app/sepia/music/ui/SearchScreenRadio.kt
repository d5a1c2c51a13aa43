/*
 * Implements a coroutine body bound to one song. create builds a fresh instance holding the same
 * song for each start, and invoke creates one and runs its body at once.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

// Starts radio seeded with the chosen song.
class SearchScreenRadio(private val song: Song, completion: Continuation<Any?>?) :
      SuspendLambda(2, completion), (CoroutineScope, Continuation<Unit>) -> Any? {

   @Suppress("UNCHECKED_CAST")
   override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
      return SearchScreenRadio(song, completion as Continuation<Any?>)
   }

   override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
      (this.create(scope, completion) as SearchScreenRadio).invokeSuspend(Result.success(Unit))
      return Unit
   }

   override fun invokeSuspend(result: Result<Any?>): Any? {
      // A failure passed in as the resume result is rethrown before playback starts. The body has
      // no suspension point, so it finishes in a single step.
      result.getOrThrow()
      Graph.player.playRadio(song)
      return Unit
   }
}
