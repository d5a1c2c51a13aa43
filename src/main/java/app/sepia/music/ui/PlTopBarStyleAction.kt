/*
 * Turns a chosen PlayerStyle into a no-argument click handler that either applies it through
 * AppTheme or forwards it to a caller-supplied callback.
 */
package app.sepia.music.ui

import app.sepia.music.data.PlayerStyle

// Closes the style sheet and applies the chosen player style.
class PlTopBarStyleAction(
    private val setShowStyleSheet: (Boolean) -> Unit,
    private val st: PlayerStyle
) : () -> Unit {
    override fun invoke() {
        setShowStyleSheet(false)
        // Only the style's id reaches AppTheme.
        AppTheme.choosePlayerStyle(st.id)
    }
}

// Hands the chosen style to the callback.
class PlTopBarStylePick(
    private val onPick: (PlayerStyle) -> Unit,
    private val st: PlayerStyle
) : () -> Unit {
    override fun invoke() {
        onPick(st)
    }
}
