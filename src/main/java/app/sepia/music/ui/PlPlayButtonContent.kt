/*
 * Holds a play button's player, size, playing flag and two colors, and on invoke redraws the
 * button through PlPlayButton. The size travels as a Float of dp and the colors as Long values,
 * the packed form of Color.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.sepia.music.player.PlayerUi

class PlPlayButtonContent(
    private val playerUi: PlayerUi,
    private val size: Float,
    private val isPlaying: Boolean,
    private val containerColor: Long,
    private val contentColor: Long,
    private val changed: Int,
) {
    @Composable
    operator fun invoke() {
        PlPlayButton(
            playerUi,
            size.dp,
            isPlaying,
            Color(containerColor.toULong()),
            Color(contentColor.toULong()),
        )
    }
}
