/*
 * Holds a round button's icon, content description, Long color and click callback. On invoke it
 * redraws the button through PlRoundButton_FNF3uiM, using the call's composer and the stored
 * changed mask with bit 0 set, and it ignores flags.
 */
package app.sepia.music.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.vector.ImageVector

class PlRoundButtonContent(
    private val icon: ImageVector,
    private val contentDescription: String,
    private val color: Long,
    private val onClick: () -> Unit,
    private val changed: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        PlRoundButton_FNF3uiM(
            icon,
            contentDescription,
            color,
            onClick,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 0x1)
        )
    }
}
