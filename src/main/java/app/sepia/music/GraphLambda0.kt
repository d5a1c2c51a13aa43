/*
 * Packs many small zero-argument callables into one class, choosing the behaviour by the integer
 * given at construction. Ids 0 and 1 build the same HTTP client and media cache as Graph's lazy
 * initializers. Most other ids call a PlayerController control, and the rest return default values
 * or throw.
 */
package app.sepia.music

import androidx.compose.runtime.mutableStateOf

/**
 * classId is fixed per instance, and any id outside 0 to 28 falls to the final branch and throws.
 */
internal class GraphLambda0(private val classId: Int) : () -> Any? {
    override fun invoke(): Any? = when (classId) {
        0 -> okhttp3.OkHttpClient.Builder()
            .connectTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
            .build()

        // Requires Graph.app and Graph.prefs to be assigned, and it creates a new SimpleCache on
        // every invoke.
        1 -> androidx.media3.datasource.cache.SimpleCache(
            java.io.File(Graph.app.cacheDir, "media"),
            androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor(Graph.prefs.cacheMb * 1048576L),
            androidx.media3.database.StandaloneDatabaseProvider(Graph.app),
        )

        2 -> Graph.player.toggle()
        3 -> Graph.player.next()
        // Each invoke returns a new state object, so callers never share it.
        4 -> mutableStateOf(0)
        // error throws IllegalStateException instead of returning a value.
        5 -> error("AppActions not provided")
        6 -> emptySet<Any>()
        7 -> emptyMap<Any, Any>()
        8 -> Graph.player.toggleShuffle()
        9 -> Graph.player.previous()
        10 -> Graph.player.next()
        11 -> Graph.player.cycleRepeat()
        12 -> Graph.player.previous()
        13 -> Graph.player.next()
        14 -> Graph.player.previous()
        15 -> Graph.player.next()
        16 -> Graph.player.toggleShuffle()
        17 -> Graph.player.cycleRepeat()
        18 -> Graph.player.toggleShuffle()
        19 -> Graph.player.cycleRepeat()
        20 -> Graph.player.toggle()
        21 -> Graph.player.skipBy(-15_000L)
        22 -> Graph.player.skipBy(30_000L)
        23 -> 4
        24 -> mutableStateOf(false)
        25 -> Unit
        26 -> Graph.player.previous()
        27 -> Graph.player.toggle()
        28 -> Graph.player.next()
        else -> error("ThemeUiState not provided")
    }
}
