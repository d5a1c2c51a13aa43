/*
 * Converts between Song and Media3's MediaItem. A finished download plays its file, podcast
 * episodes and device songs play their localUri, and every other song gets a "ytm:<id>" URI that
 * the player's data source resolves to a stream when it plays. The song's fields travel in the
 * metadata, so toSong gives back the id, localUri and duration.
 */
package app.sepia.music.player

import android.net.Uri

import androidx.core.os.bundleOf
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

import app.sepia.music.data.Song

import java.io.File

fun Song.toMediaItem(localPath: String?): MediaItem {
    val uri = when {
        localPath != null -> Uri.fromFile(File(localPath))
        !localUri.isNullOrBlank() -> Uri.parse(localUri)
        else -> Uri.fromParts("ytm", id, null)
    }
    val meta = MediaMetadata.Builder()
        .setTitle(title).setArtist(artist).setAlbumTitle(album)
        .setArtworkUri(thumb?.let { Uri.parse(it) })
        .setExtras(bundleOf("localUri" to localUri, "durationSec" to durationSec))
        .build()
    return MediaItem.Builder().setMediaId(id).setUri(uri).setMediaMetadata(meta).build()
}

fun MediaItem.toSong(): Song = Song(
    id = mediaId,
    title = mediaMetadata.title?.toString() ?: "",
    artist = mediaMetadata.artist?.toString() ?: "",
    album = mediaMetadata.albumTitle?.toString(),
    durationSec = mediaMetadata.extras?.getLong("durationSec") ?: 0L,
    thumb = mediaMetadata.artworkUri?.toString(),
    localUri = mediaMetadata.extras?.getString("localUri"),
)
