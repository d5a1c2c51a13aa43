/*
 * Click action that stores the picked id: kind 0 sets AppTheme.mode and prefs.themeMode, 1
 * transitionStyle, otherwise lyricsStyle.
 */
package app.sepia.music.ui

import app.sepia.music.Graph

class GlassAndStyleOptionAction(
    val id: String,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> { AppTheme.mode = id; Graph.prefs.themeMode = id }
            1 -> Graph.prefs.transitionStyle = id
            else -> Graph.prefs.lyricsStyle = id
        }
    }
}
