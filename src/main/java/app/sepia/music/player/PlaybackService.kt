/*
 * Hosts the media library session that exposes the shared player to system controllers,
 * notifications and browsing clients. onCreate builds the session around Graph.player.exo, starts
 * a coroutine that keeps the notification's custom buttons in sync, sets the notification icon and
 * registers an audio-device listener, and onDestroy undoes these steps. The callback classes reach
 * back into this service for its session, commands, scope, start time and item builders, which is
 * why those members are internal.
 */
package app.sepia.music.player

import android.app.PendingIntent
import android.content.Intent
import android.media.AudioDeviceCallback
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaLibraryService.MediaLibrarySession
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand

import app.sepia.music.Graph
import app.sepia.music.MainActivity
import app.sepia.music.R
import app.sepia.music.data.Song

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal const val CMD_LIKE = "app.sepia.music.CMD_LIKE"
internal const val CMD_REPEAT = "app.sepia.music.CMD_REPEAT"

class PlaybackService : MediaLibraryService() {

    internal var session: MediaLibrarySession? = null
    /**
     * Uptime at onCreate, which the device callback reads to ignore devices reported during the
     * first 1800 ms of the service's life.
     */
    internal var createdAtMs = 0L

    internal val cmdLike = SessionCommand(CMD_LIKE, Bundle.EMPTY)

    internal val cmdRepeat = SessionCommand(CMD_REPEAT, Bundle.EMPTY)

    /**
     * Main-dispatcher scope shared by the collector and callbacks; SupervisorJob keeps one failed
     * child from cancelling the others, and onDestroy cancels them all.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var audioManager: AudioManager? = null
    private var deviceCallback: AudioDeviceCallback? = null

    override fun onCreate() {
        super.onCreate()
        createdAtMs = SystemClock.uptimeMillis()
        // FLAG_ACTIVITY_SINGLE_TOP makes a tap on the notification reuse a MainActivity already on
        // top instead of stacking a new one.
        // The action opens the full player there.
        val sessionActivity = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java).setAction(MainActivity.ACTION_OPEN_PLAYER).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val session = MediaLibrarySession.Builder(this, Graph.player.exo, PlaybackServiceCallback(this))
            .setSessionActivity(sessionActivity)
            .build()
        // The session is stored before the collector launches, because the collector pushes its
        // buttons through this field.
        this.session = session
        addSession(session)

        scope.launch {
            PlaybackServiceOnCreateCollector(this@PlaybackService).run()
        }

        setMediaNotificationProvider(
            DefaultMediaNotificationProvider(this)
                .apply { setSmallIcon(R.drawable.ic_notification) }
        )

        audioManager = getSystemService(AUDIO_SERVICE) as? AudioManager
        deviceCallback = PlaybackServiceDeviceCallback(this)
        audioManager?.registerAudioDeviceCallback(deviceCallback!!, Handler(Looper.getMainLooper()))
    }

    override fun onDestroy() {
        deviceCallback?.let { audioManager?.unregisterAudioDeviceCallback(it) }
        deviceCallback = null
        // Cancelling first stops the button collector before the session it writes to is released.
        scope.cancel()
        // Failures while releasing the session are ignored during shutdown.
        try {
            session?.release()
        } catch (e: Exception) {
        }
        session = null
        super.onDestroy()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession? = session

    override fun onTaskRemoved(rootIntent: Intent?) {
        val p = Graph.player.exo
        // After the task is swiped away, the service stops only when nothing would be heard
        // anyway: playback not requested, an empty queue or an ended queue; otherwise it keeps
        // playing in the background.
        if (!p.playWhenReady || p.mediaItemCount == 0 || p.playbackState == Player.STATE_ENDED) {
            p.pause()
            Graph.ambient.stop()
            stopSelf()
        }
    }

    internal fun browsableFolder(id: String, title: String, mediaType: Int): MediaItem =
        MediaItem.Builder().setMediaId(id).setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(title)
                .setIsBrowsable(true)
                .setIsPlayable(false)
                .setMediaType(mediaType)
                .build()
        ).build()

    /**
     * Keeps the item from song.toMediaItem(null) and overrides only its metadata flags, marking it
     * as a playable, non-browsable music leaf.
     */
    internal fun toBrowsableMediaItem(song: Song): MediaItem {
        val item = song.toMediaItem(null)
        val metadata = item.mediaMetadata.buildUpon()
            .setIsBrowsable(false)
            .setIsPlayable(true)
            .setMediaType(MediaMetadata.MEDIA_TYPE_MUSIC)
            .build()
        return item.buildUpon().setMediaMetadata(metadata).build()
    }
}
