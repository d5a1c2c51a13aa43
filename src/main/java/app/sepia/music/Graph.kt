/*
 * Acts as one process-wide holder for the app's shared services, reached through the Graph object
 * instead of an injection framework. Startup code has to assign the lateinit fields before
 * anything reads them. The HTTP client and the media cache are built lazily on first access, and
 * the cache reads app and prefs when it is built. cachedIds scans that cache to find which ids are
 * fully downloaded. The two Room migrations move the schema from version 1 to 3.
 */
package app.sepia.music

import android.app.Application

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import app.sepia.music.data.Prefs
import app.sepia.music.data.Repo
import app.sepia.music.net.LyricsClient
import app.sepia.music.net.MusicSource
import app.sepia.music.net.StandInRedirect
import app.sepia.music.player.AmbientMixer
import app.sepia.music.player.DspManager
import app.sepia.music.player.PlayerController

import java.util.HashSet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Manual dependency graph. */
object Graph {
    /**
     * Must be assigned before cache is first read, because the cache's initializer uses cacheDir
     * and the database provider, and reading an unassigned lateinit throws.
     */
    lateinit var app: Application

    /** Process-wide scope. */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Shared OkHttp client. */
    val http: okhttp3.OkHttpClient by lazy {
        okhttp3.OkHttpClient.Builder()
            .connectTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
            .addInterceptor(StandInRedirect)
            .build()
    }

    lateinit var prefs: Prefs

    lateinit var repo: Repo

    lateinit var source: MusicSource

    lateinit var lyrics: LyricsClient

    lateinit var ambient: AmbientMixer

    lateinit var dsp: DspManager

    lateinit var player: PlayerController
    /**
     * prefs.cacheMb is read once, on first access, so later preference changes do not resize this
     * cache; for example, 512 gives 512 × 1048576 = 536870912 bytes, and the L literal keeps the
     * product a Long.
     */
    val cache: androidx.media3.datasource.cache.SimpleCache by lazy {
        androidx.media3.datasource.cache.SimpleCache(
            java.io.File(app.cacheDir, "media"),
            androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor(prefs.cacheMb * 1048576L),
            androidx.media3.database.StandaloneDatabaseProvider(app),
        )
    }

    /** Ids whose cached content is complete; cache keys have the form `id|…`. */
    fun cachedIds(): HashSet<String> {
        val out = HashSet<String>()
        // toList copies the key set, so the loop iterates a snapshot rather than the cache's live
        // key set.
        for (key in cache.keys.toList()) {
            // A key with no positive recorded length is skipped, since isCached below needs a
            // known span to check.
            val len = androidx.media3.datasource.cache.ContentMetadata.getContentLength(cache.getContentMetadata(key))
            // Only keys whose bytes from 0 to len are all present count; "abc|320" yields "abc",
            // several keys for one id collapse in the set, and a key without '|' is kept whole.
            if (len > 0L && cache.isCached(key, 0L, len)) out.add(key.substringBefore('|'))
        }
        return out
    }

    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `play_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` TEXT NOT NULL, `playedAt` INTEGER NOT NULL)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_play_history_playedAt` ON `play_history` (`playedAt`)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_play_history_songId` ON `play_history` (`songId`)")
            db.execSQL("CREATE TABLE IF NOT EXISTS `user_accounts` (`email` TEXT NOT NULL PRIMARY KEY, `displayName` TEXT NOT NULL, `passwordHash` TEXT NOT NULL, `salt` TEXT NOT NULL, `snapshotJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        }
    }

    // v3 = the unified search history (rebuilt with kind/subtitle/thumb/arg columns) plus saved podcasts.
    val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `search_history_v3` (`id` TEXT NOT NULL PRIMARY KEY, `term` TEXT NOT NULL, `kind` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `thumb` TEXT, `arg` TEXT NOT NULL, `ts` INTEGER NOT NULL)")
            // v2 rows are plain query strings — key them all as queries.
            db.execSQL("INSERT OR IGNORE INTO `search_history_v3` (`id`, `term`, `kind`, `subtitle`, `thumb`, `arg`, `ts`) SELECT 'q:' || `term`, `term`, 'query', '', NULL, `term`, `ts` FROM `search_history`")
            db.execSQL("DROP TABLE `search_history`")
            // The rename must follow the drop, because the name search_history stays taken until
            // the old table is gone.
            db.execSQL("ALTER TABLE `search_history_v3` RENAME TO `search_history`")
            db.execSQL("CREATE TABLE IF NOT EXISTS `saved_podcasts` (`feedUrl` TEXT NOT NULL PRIMARY KEY, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `thumb` TEXT, `description` TEXT NOT NULL, `addedAt` INTEGER NOT NULL)")
        }
    }
}
