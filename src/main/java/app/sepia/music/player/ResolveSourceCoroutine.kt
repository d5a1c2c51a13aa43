/*
 * Delegates source lookup by id to Graph.source.
 */
package app.sepia.music.player

import app.sepia.music.Graph

/**
 * Private, so callable only within this file.
 */
private suspend fun resolveSource(id: String) = Graph.source.resolve(id)
