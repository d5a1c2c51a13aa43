/*
 * Queries MediaStore audio on the IO dispatcher for music over 30 seconds, sorted by title
 * ignoring case, and maps each row to a Song streamed from its content URI.
 * LocalMusic.scan is the entry the screens call.
 */
package app.sepia.music.work

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore

import app.sepia.music.data.Song

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Scans the device's MediaStore for music files longer than 30 seconds and maps
 * them to [Song]s with ids of the form `local:<MediaStore _id>`.
 */
suspend fun scanLocalMusic(ctx: Context): ArrayList<Song> = withContext(Dispatchers.IO) {
    val list = ArrayList<Song>()
    val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    val proj = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.ALBUM_ID,
    )
    // DURATION is in milliseconds, so 30000 means 30 seconds; rows not flagged as music are
    // excluded.
    val sel = "${MediaStore.Audio.Media.IS_MUSIC} != 0 AND ${MediaStore.Audio.Media.DURATION} > 30000"
    ctx.contentResolver.query(uri, proj, sel, null,
        "${MediaStore.Audio.Media.TITLE} COLLATE NOCASE ASC")?.use { c ->
        while (c.moveToNext()) {
            // Column indexes follow the order of proj: 0 id, 1 title, 2 artist, 3 album, 4
            // duration, 5 album id.
            val id = c.getLong(0)
            val src = ContentUris.withAppendedId(uri, id)
            // A missing or "<unknown>" artist becomes "Unknown artist"; a duration of 215500 ms
            // truncates to 215 seconds.
            val artist = c.getString(2)
            list.add(Song(
                id = "local:$id",
                title = c.getString(1) ?: "Unknown",
                artist = if (artist == null || artist == "<unknown>") "Unknown artist" else artist,
                album = c.getString(3),
                durationSec = c.getLong(4) / 1000,
                thumb = "content://media/external/audio/albumart/${c.getLong(5)}",
                localUri = src.toString(),
            ))
        }
    }
    // Empty when the query returns null or no rows.
    list
}

/** What the screens call to list the music on the device. */
object LocalMusic {
    suspend fun scan(ctx: Context): List<Song> = scanLocalMusic(ctx)
}
