/*
 * Holds a toggle's icon, t, on state, two colors and callback, and on invoke redraws it through
 * PlToggle_jA1GFJw. The colors are passed as Long values. The composer comes from the call, while
 * the change mask is the stored changed value with bit 0 set.
 */
package app.sepia.music.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.vector.ImageVector

class PlToggleContent(
    private val icon: ImageVector,
    private val t: String,
    private val on: Boolean,
    private val activeColor: Long,
    private val inactiveColor: Long,
    private val onToggle: () -> Unit,
    private val changed: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        PlToggle_jA1GFJw(
            icon,
            t,
            on,
            activeColor,
            inactiveColor,
            onToggle,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 0x1)
        )
    }
}
