/*
 * Robolectric tests for the device-library scan and the home-screen widgets. A SQLite-backed
 * content provider, registered under the "media" authority, answers the audio queries, so
 * LocalMusic.scan runs its own selection and sort order over real rows. The widget test creates
 * both widget kinds through the shadow AppWidgetManager and plays a two-song queue. It then
 * presses widget buttons and polls with idleUntil until both widgets and the player reflect each
 * press.
 */
package app.sepia.music.work

import android.appwidget.AppWidgetManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.sepia.music.Graph
import app.sepia.music.R
import app.sepia.music.idleUntil
import app.sepia.music.wavSong
import app.sepia.music.widget.SepiaPillWidgetProvider
import app.sepia.music.widget.SepiaSquareWidgetProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceMusicAndWidgetsTest {
    /** MediaStore's audio table, answered by SQLite so the app's selection and order apply. */
    class MediaStoreRows : ContentProvider() {
        /**
         * An in-memory database, created with a null path, that lasts as long as this provider.
         * Its columns carry the MediaStore audio column names.
         */
        val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, duration INTEGER, album_id INTEGER, is_music INTEGER)")
        }
        override fun onCreate() = true
        /**
         * Projection, selection, arguments and sort order go straight to SQLite, with no grouping,
         * so the app's own clauses decide which rows come back.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = db.query("audio", p, s, a, null, null, o)
        /**
         * Returns the query URI with the new row id appended.
         */
        override fun insert(uri: Uri, v: ContentValues?): Uri? = Uri.withAppendedPath(uri, db.insert("audio", null, v).toString())
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test fun scanListsDeviceMusic() {
        val rows = Robolectric.setupContentProvider(MediaStoreRows::class.java, "media")
        fun add(id: Long, title: String, artist: String?, ms: Long, music: Int) = rows.db.insert("audio", null, ContentValues().apply {
            put("_id", id); put("title", title); put("artist", artist); put("album", "Demos"); put("duration", ms); put("album_id", 9); put("is_music", music)
        })
        // A few rows cover the edge cases: an unknown artist, a non-music row and a 30-second row
        // beside a 31-second one.
        add(1, "zebra", "<unknown>", 200_500, 1)
        add(2, "Apple", "Ana", 31_000, 1)
        add(3, "Ringtone", "Phone", 200_000, 0)
        add(4, "Jingle", "Ana", 30_000, 1)
        val songs = runBlocking { LocalMusic.scan(Graph.app) }
        // Only rows 2 and 1 are expected, Apple before zebra. Row 3 (is_music 0) and row 4 (30,000
        // ms) are left out, while 31,000 ms is kept.
        assertEquals(listOf("local:2", "local:1"), songs.map { it.id })
        // "<unknown>" is expected to become "Unknown artist", and 200,500 ms to round down to 200
        // s.
        assertEquals("Unknown artist", songs[1].artist); assertEquals(200L, songs[1].durationSec)
        assertEquals("content://media/external/audio/media/2", songs[0].localUri)
        // The album art URI is built from album_id 9, not from the row id.
        assertEquals("content://media/external/audio/albumart/9", songs[0].thumb)
        rows.db.close()
    }

    @Test fun widgetsShowTheSongAndTheirButtonsControlThePlayer() {
        // The shadow manager creates and inflates widgets without a launcher.
        val mgr = shadowOf(AppWidgetManager.getInstance(Graph.app))
        val pill = mgr.createWidget(SepiaPillWidgetProvider::class.java, R.layout.widget_pill)
        val square = mgr.createWidget(SepiaSquareWidgetProvider::class.java, R.layout.widget_square)
        // getViewFor gives the view inflated from the widget's latest RemoteViews, so it shows
        // each update.
        fun title(id: Int) = mgr.getViewFor(id)!!.requireViewById<TextView>(R.id.widget_title).text.toString()
        fun click(id: Int, button: Int) = mgr.getViewFor(id)!!.requireViewById<View>(button).performClick()
        Graph.player.playQueue(0, listOf(wavSong("a", 30.0), wavSong("b", 30.0)))
        // Waits for both widgets and the player, because updates arrive asynchronously.
        idleUntil { title(pill) == "Title a" && title(square) == "Title a" && Graph.player.ui.value.playing }
        assertEquals("Artist a", mgr.getViewFor(square)!!.requireViewById<TextView>(R.id.widget_sub).text.toString())
        // Next is pressed on the pill but checked on the square, which shows that both widgets
        // follow the one player.
        click(pill, R.id.widget_next)
        idleUntil { title(square) == "Title b" }
        click(square, R.id.widget_toggle)
        idleUntil { !Graph.player.ui.value.playing }
        click(square, R.id.widget_prev)
        idleUntil { title(pill) == "Title a" }
        Graph.player.exo.release()
    }
}
