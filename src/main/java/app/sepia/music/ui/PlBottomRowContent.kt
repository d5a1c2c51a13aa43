/*
 * Holds the arguments of a bottom player row. When invoked as a composable body, it redraws the
 * row by calling PlBottomRow with those arguments and the given composer.
 */
package app.sepia.music.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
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
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * The incoming flags are ignored. Instead, the stored changed mask gets bit 0 set (6 becomes
     * 7, for example) and goes through updateChangedFlags.
     */
    override fun invoke(composer: ComposerImpl, flags: Int) {
        PlBottomRow(
            id,
            look,
            playerUi,
            enabled,
            onPrevious,
            onPlayPause,
            onNext,
            onMore,
            composer,
            AnchoredGroupPath.updateChangedFlags(this.changed or 0x1)
        )
    }
}
