/*
 * Holds the arguments of a bottom player row. When invoked as a composable body, it redraws the
 * row by calling PlBottomRow with those arguments.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import app.sepia.music.player.PlayerUi

class PlBottomRowContent(
    private val id: String,
    private val look: Look,
    private val playerUi: PlayerUi,
    private val enabled: Boolean,
    private val onPrevious: () -> Unit,
    private val onPlayPause: () -> Unit,
    private val onNext: () -> Unit,
    private val onMore: () -> Unit,
    private val changed: Int,
) {
    @Composable
    operator fun invoke() {
        PlBottomRow(
            id,
            look,
            playerUi,
            enabled,
            onPrevious,
            onPlayPause,
            onNext,
            onMore,
        )
    }
}
