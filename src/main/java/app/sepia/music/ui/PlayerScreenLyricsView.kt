/*
 * Replays a stored FullScreenLyricsView call: invoke
 * forwards the captured song, ui, look, texts and click handler.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable

import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

internal class PlayerScreenLyricsView(
    private val song: Song,
    private val ui: PlayerUi,
    private val look: Look,
    private val title: String,
    private val subtitle: String,
    private val onClick: () -> Unit,
    private val flags: Int
) {

    @Composable
    operator fun invoke() {
        FullScreenLyricsView(song, ui, look, title, subtitle, onClick)
    }
}
