/*
 * Applies the captured player style by passing its id to AppTheme, and every kind does the same.
 */
package app.sepia.music.ui

import app.sepia.music.data.PlayerStyle

class SettingsScreenPlayerStyleLambda(private val style: PlayerStyle, private val kind: Int): Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> AppTheme.choosePlayerStyle(style.id)
            else -> AppTheme.choosePlayerStyle(style.id)
        }
    }
}
