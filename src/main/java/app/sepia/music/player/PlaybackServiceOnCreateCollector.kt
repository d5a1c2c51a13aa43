/*
 * Rebuilds the notification's Like and Repeat buttons whenever the current track, repeat mode or
 * liked set changes, and installs them as the session's custom layout.
 */
package app.sepia.music.player

import androidx.media3.common.Player
import androidx.media3.session.CommandButton

import app.sepia.music.Graph

import kotlinx.coroutines.flow.combine

internal class PlaybackServiceOnCreateCollector(private val service: PlaybackService) {

    suspend fun run() {
        Graph.player.ui.combine(Graph.repo.likedIds) { ui, liked ->
            val isLiked = ui.song?.id in liked
            listOf(
                // Icon codes of media3's CommandButton icon set.
                CommandButton.Builder(if (isLiked) 0xFE87D else 0xE87D)
                    .setDisplayName(if (isLiked) "Unlike" else "Like")
                    .setSessionCommand(service.cmdLike)
                    .build(),
                CommandButton.Builder(when (ui.repeat) {
                    // Each repeat mode gets its own icon: ONE, ALL, and a third for off or any
                    // other value.
                    Player.REPEAT_MODE_ONE -> 0xE041
                    Player.REPEAT_MODE_ALL -> 0xE040
                    else -> 0xFE040
                }).setDisplayName("Repeat").setSessionCommand(service.cmdRepeat).build()
            )
        }.collect { buttons -> service.session?.setCustomLayout(buttons) }
    }
}
