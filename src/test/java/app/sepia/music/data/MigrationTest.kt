/*
 * Builds a version 1 database by hand with plain SQLite, then opens it through Room with Graph's
 * two migrations. It checks that old rows survive, reshaped where needed, and that tables absent
 * from version 1 accept writes.
 */
package app.sepia.music.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.sepia.music.Graph
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    @Test fun versionOneFileOpensThroughGraphMigrations() = runBlocking<Unit> {
        val ctx: Context = ApplicationProvider.getApplicationContext()
        // mkdirs creates the databases folder if absent, and deleting any old file makes the
        // schema below start fresh.
        val file = ctx.getDatabasePath("v1.db").apply { parentFile?.mkdirs(); delete() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `songs` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `album` TEXT, `durationSec` INTEGER NOT NULL, `thumb` TEXT, `localUri` TEXT, `liked` INTEGER NOT NULL, `likedAt` INTEGER NOT NULL, `lastPlayed` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `inLibrary` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `downloads` (`songId` TEXT NOT NULL, `path` TEXT NOT NULL, `state` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `size` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`songId`))")
            db.execSQL("CREATE TABLE `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `exportedAt` INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE `playlist_songs` (`playlistId` INTEGER NOT NULL, `songId` TEXT NOT NULL, `position` INTEGER NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `songId`))")
            db.execSQL("CREATE INDEX `index_playlist_songs_songId` ON `playlist_songs` (`songId`)")
            db.execSQL("CREATE TABLE `search_history` (`term` TEXT NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`term`))")
            // The old search table has only term and ts; this row is the one the migrations must
            // reshape.
            db.execSQL("INSERT INTO search_history VALUES ('lofi', 5)")
            db.execSQL("INSERT INTO playlists (name, createdAt, exportedAt) VALUES ('Kept', 1, 0)")
            // Room reads this user version to decide which migrations to run, here MIGRATION_1_2
            // then MIGRATION_2_3.
            db.version = 1
        }
        val db = Room.databaseBuilder(ctx, AppDb::class.java, "v1.db")
            .addMigrations(Graph.MIGRATION_1_2, Graph.MIGRATION_2_3).build()
        // The v1 row with term "lofi" must come out with id "q:lofi" and kind "query".
        assertEquals(listOf("q:lofi" to "query"), db.search().recent().first().map { it.id to it.kind })
        assertEquals(listOf("Kept"), db.playlists().allOnce().map { it.name })
        // History and podcasts tables are not in the v1 schema, so these writes succeed only if
        // the migrations created them.
        db.history().insert(PlayHistoryEntry(songId = "a", playedAt = 1))
        db.podcasts().save(SavedPodcast("f", "T", "A", addedAt = 1))
        assertEquals(1, db.podcasts().count().first())
        db.close()
    }
}
