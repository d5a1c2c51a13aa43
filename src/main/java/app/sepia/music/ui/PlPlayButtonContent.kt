/*
 * Holds a play button's player, size, playing flag and two colors, and on invoke redraws the
 * button through PlPlayButton_llgUJNQ with the given composer. The colors travel as Long values.
 * The incoming flags are ignored in favor of changed with bit 0 set.
 */
package app.sepia.music.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import app.sepia.music.player.PlayerUi

class PlPlayButtonContent(
    private val playerUi: PlayerUi,
    private val size: Float,
    private val isPlaying: Boolean,
    private val containerColor: Long,
    private val contentColor: Long,
    private val changed: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        PlPlayButton_llgUJNQ(
            playerUi,
            size,
            isPlaying,
            containerColor,
            contentColor,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 0x1)
        )
    }
}
