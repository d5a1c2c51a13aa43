package app.sepia.music

import kotlinx.coroutines.CoroutineScope

/** Builds the lazy [Graph.cache] when run, so the SimpleCache exists before playback needs it. */
internal val warmCache: suspend CoroutineScope.() -> Unit = { Graph.cache }
