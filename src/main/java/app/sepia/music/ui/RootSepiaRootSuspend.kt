/*
 * Suspends while collecting the player's message flow and returns only if that flow completes;
 * cancelling the calling coroutine is what stops it.
 */
package app.sepia.music.ui

import android.content.Context

import app.sepia.music.Graph

/** `SepiaRoot`'s player message collector; shows each message as a toast. */
suspend fun RootSepiaRootSuspend(ctx: Context) {
    Graph.player.messages.collect(RootSepiaRootCollector(ctx, 0))
}
