/*
 * Holds a play button's player, size, playing flag and two colors, and on invoke redraws the
 * button through PlPlayButton.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.sepia.music.player.PlayerUi

class PlPlayButtonContent(
    private val playerUi: PlayerUi,
    private val size: Dp,
    private val isPlaying: Boolean,
    private val containerColor: Color,
    private val contentColor: Color,
    private val changed: Int,
) {
    @Composable
    operator fun invoke() {
        PlPlayButton(
            playerUi,
            size,
            isPlaying,
            containerColor,
            contentColor,
        )
    }
}
