/*
 * Holds a toggle's icon, t, on state, two colors and callback, and on invoke redraws it through
 * PlToggle.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class PlToggleContent(
    private val icon: ImageVector,
    private val t: String,
    private val on: Boolean,
    private val activeColor: Color,
    private val inactiveColor: Color,
    private val onToggle: () -> Unit,
    private val changed: Int,
) {
    @Composable
    operator fun invoke() {
        PlToggle(
            icon,
            t,
            on,
            activeColor,
            inactiveColor,
            onToggle,
        )
    }
}
