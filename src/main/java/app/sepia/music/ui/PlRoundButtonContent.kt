/*
 * Holds a round button's icon, content description, color and click callback. On invoke it
 * redraws the button through PlRoundButton.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class PlRoundButtonContent(
    private val icon: ImageVector,
    private val contentDescription: String,
    private val color: Color,
    private val onClick: () -> Unit,
    private val changed: Int,
) {
    @Composable
    operator fun invoke() {
        PlRoundButton(
            icon,
            contentDescription,
            color,
            onClick,
        )
    }
}
