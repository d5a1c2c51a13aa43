/*
 * Sends a picked colour to one of five slot callbacks, chosen by reading the shared role index at
 * each call, so changing the index redirects later picks without building a new handler.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color

internal class ActiveRoleColorHandler(
    private val onPrimary: (Color) -> Unit,
    private val onBgTop: (Color) -> Unit,
    private val onBgBottom: (Color) -> Unit,
    private val onSurface: (Color) -> Unit,
    private val onText: (Color) -> Unit,
    private val activeRole: MutableIntState,
) : (Color) -> Unit {
    override fun invoke(color: Color) {
        // Roles 0 to 3 pick their slots; 4 and any other value, negative included, go to text.
        when (activeRole.intValue) {
            0 -> onPrimary(color)
            1 -> onBgTop(color)
            2 -> onBgBottom(color)
            3 -> onSurface(color)
            else -> onText(color)
        }
    }
}
