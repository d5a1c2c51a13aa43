/*
 * Resolves a media id to a browsable item by searching the library first and then play history, so
 * songs present only in history can still be found. When neither source holds the id, the future
 * gets ERROR_BAD_VALUE.
 */
package app.sepia.music.player

import androidx.media3.common.MediaItem
import androidx.media3.session.LibraryResult
import androidx.media3.session.SessionError

import app.sepia.music.Graph

import com.google.common.util.concurrent.SettableFuture

import kotlinx.coroutines.flow.first

internal class PlaybackServiceGetItem(
    private val future: SettableFuture<LibraryResult<MediaItem>>,
    private val service: PlaybackService,
    private val mediaId: String
) {
    suspend fun run() {
        val song = Graph.repo.library.first().firstOrNull { it.id == mediaId }
            ?: Graph.repo.history.first().firstOrNull { it.song.id == mediaId }?.song
        future.set(if (song != null) LibraryResult.ofItem(service.toBrowsableMediaItem(song), null) else LibraryResult.ofError(SessionError.ERROR_BAD_VALUE))
    }
}
