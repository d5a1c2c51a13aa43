/*
 * Answers media controllers and browsers for the service's session. Queries that need repository
 * data run in coroutines on the service scope and complete a SettableFuture, which is returned at
 * once so the session thread never blocks. The Like and Repeat commands are granted at connect
 * time and then routed to the repository and player.
 */
package app.sepia.music.player

import android.os.Bundle

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService.LibraryParams
import androidx.media3.session.MediaLibraryService.MediaLibrarySession
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult

import app.sepia.music.Graph
import app.sepia.music.data.Song

import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class PlaybackServiceCallback(private val service: PlaybackService) : MediaLibrarySession.Callback {

    override fun onAddMediaItems(
        mediaSession: MediaSession,
        browser: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>
    ): ListenableFuture<MutableList<MediaItem>> {
        // Items that carry a playable URI are kept. Controllers in another process send items
        // without it, so those are rebuilt from the stored song of the same id; an unknown id
        // fails the request.
        val future = SettableFuture.create<MutableList<MediaItem>>()
        service.scope.launch {
            try {
                future.set(mediaItems.map { item ->
                    if (item.localConfiguration != null) item
                    else PlayerController.itemFor(Graph.repo.song(item.mediaId) ?: throw UnsupportedOperationException())
                }.toMutableList())
            } catch (e: Exception) { future.setException(e) }
        }
        return future
    }

    override fun onGetItem(
        session: MediaLibrarySession, browser: MediaSession.ControllerInfo, mediaId: String
    ): ListenableFuture<LibraryResult<MediaItem>> {
        val future = SettableFuture.create<LibraryResult<MediaItem>>()
        // The lookup runs on the IO dispatcher, and PlaybackServiceGetItem sets the future with
        // either the item or an error.
        service.scope.launch(Dispatchers.IO) {
            PlaybackServiceGetItem(future, service, mediaId).run()
        }
        return future
    }

    @OptIn(UnstableApi::class)
    override fun onCustomCommand(
        session: MediaSession, controller: MediaSession.ControllerInfo, customCommand: SessionCommand, args: Bundle
    ): ListenableFuture<SessionResult> {
        when (customCommand.customAction) {
            CMD_LIKE -> {
                // The song is read before launching, so the toggle applies to the track that was
                // current when the command arrived even if the track changes in the meantime.
                val song = Graph.player.ui.value.song
                service.scope.launch { toggleLikeCommand(song) }
            }
            CMD_REPEAT -> Graph.player.cycleRepeat()
        }
        // Success is reported at once, without waiting for the like toggle to finish.
        return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
    }

    @OptIn(UnstableApi::class)
    override fun onGetLibraryRoot(
        session: MediaLibrarySession, browser: MediaSession.ControllerInfo, params: LibraryParams?
    ): ListenableFuture<LibraryResult<MediaItem>> {
        // Every browser gets the same root, a non-playable mixed folder, and the request params
        // are echoed back.
        val root = service.browsableFolder("sepia_root", "Sepia", MediaMetadata.MEDIA_TYPE_FOLDER_MIXED)
        return Futures.immediateFuture(LibraryResult.ofItem(root, params))
    }

    @OptIn(UnstableApi::class)
    override fun onGetChildren(
        session: MediaLibrarySession, browser: MediaSession.ControllerInfo, parentId: String,
        page: Int, pageSize: Int, params: LibraryParams?
    ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
        // The root lists the five folders below.
        if (parentId == "sepia_root") return Futures.immediateFuture(LibraryResult.ofItemList(ImmutableList.of(
            service.browsableFolder("sepia_library", "Library", MediaMetadata.MEDIA_TYPE_PLAYLIST),
            service.browsableFolder("sepia_liked", "Liked songs", MediaMetadata.MEDIA_TYPE_PLAYLIST),
            service.browsableFolder("sepia_most_played", "Most played", MediaMetadata.MEDIA_TYPE_PLAYLIST),
            service.browsableFolder("sepia_downloads", "Downloads", MediaMetadata.MEDIA_TYPE_PLAYLIST),
            service.browsableFolder("sepia_recent", "Recently played", MediaMetadata.MEDIA_TYPE_PLAYLIST),
        ), params))
        val future = SettableFuture.create<LibraryResult<ImmutableList<MediaItem>>>()
        service.scope.launch {
            // Each known category id reads the current value of a repository flow once; any other
            // id yields an empty list.
            val songs: List<Song> = when (parentId) {
                "sepia_library" -> Graph.repo.library.first()
                "sepia_liked" -> Graph.repo.liked.first()
                // History may list the same song several times; keep its first entry only.
                "sepia_recent" -> Graph.repo.history.first().map { it.song }.distinctBy { it.id }
                "sepia_most_played" -> Graph.repo.mostPlayed.first()
                "sepia_downloads" -> Graph.repo.downloaded.first()
                else -> emptyList()
            }
            // Pages are zero-based slices. Page 2 with pageSize 20 gives from = 40, so 45 songs
            // return indices 40 to 44 and 30 songs return an empty page; a negative product is
            // clamped to 0.
            val from = (page * pageSize).coerceAtLeast(0)
            val pageSongs = if (from < songs.size) songs.subList(from, minOf(songs.size, from + pageSize)) else emptyList()
            val items = pageSongs.map { service.toBrowsableMediaItem(it) }
            future.set(LibraryResult.ofItemList(ImmutableList.copyOf(items), params))
        }
        return future
    }

    @Suppress("DEPRECATION")
    override fun onConnect(
        session: MediaSession, controller: MediaSession.ControllerInfo
    ): MediaSession.ConnectionResult {
        // Adds the Like and Repeat commands to the default set, because commands missing from a
        // controller's available set are not delivered to onCustomCommand.
        val sessionCommands = MediaSession.ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS.buildUpon()
            .add(service.cmdLike).add(service.cmdRepeat).build()
        return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
            .setAvailableSessionCommands(sessionCommands).build()
    }
}
