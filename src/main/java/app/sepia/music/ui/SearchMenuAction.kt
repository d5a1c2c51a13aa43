/*
 * Callback that opens the song menu of the tapped track through the root actions.
 */
package app.sepia.music.ui

import app.sepia.music.net.Item

// ⋮ → open the song's action menu
internal class SearchMenuAction(private val act: SepiaRootActions, private val entry: Item.Track) : () -> Unit {
    override fun invoke() {
        act.openSongMenu(entry.song)
    }
}
