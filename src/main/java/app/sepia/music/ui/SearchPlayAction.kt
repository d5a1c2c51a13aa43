/*
 * Applies a tapped search result by classId, either playing a song or track as radio or switching
 * the font or theme preference.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.CustomThemeSpec
import app.sepia.music.data.Song
import app.sepia.music.net.Item

internal class SearchPlayAction(private val v: Any?, private val classId: Int) : () -> Unit {
    override fun invoke() {
        // classId sets how v is cast: 0 is Song, 1 is Item.Track, 2 is BuiltInFont, 3 is
        // CustomThemeSpec and anything else is PremadeTheme; a mismatch throws ClassCastException.
        when (classId) {
            // record the play, then start radio from the result
            0 -> { val song = v as Song; recordSongHistory(song); Graph.player.playRadio(song) }
            1 -> { val t = (v as Item.Track); recordSongHistory(t.song); Graph.player.playRadio(t.song) }
            2 -> Graph.prefs.fontStyleId = (v as BuiltInFont).id
            3 -> { Graph.prefs.dynamicColors = false; Graph.prefs.themeId = (v as CustomThemeSpec).id }
            else -> { Graph.prefs.dynamicColors = false; Graph.prefs.themeId = (v as PremadeTheme).id }
        }
    }
}
