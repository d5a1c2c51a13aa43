/*
 * Replays a stored PlTitle call with the captured title, look, song, enabled flag and click
 * handlers.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable

import app.sepia.music.data.Song

internal class PlayerScreenTitle(
    private val title: String,
    private val look: Look,
    private val song: Song,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val flags: Int
) {

    @Composable
    operator fun invoke() {
        PlTitle(title, look, song, enabled, onClick, onLongClick)
    }
}
