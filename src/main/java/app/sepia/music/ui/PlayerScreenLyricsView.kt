/*
 * Replays a stored FullScreenLyricsView call: invoke casts its first argument to the Composer and
 * forwards the captured song, ui, look, texts and click handler.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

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
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p0: Any?, p1: Any?) {
        val composer = p0 as Composer
        // Bit 0 of the flags forces the replay to recompose.
        FullScreenLyricsView(song, ui, look, title, subtitle, onClick, composer, updateChangedFlags(flags or 1))
    }
}
