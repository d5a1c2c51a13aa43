/*
 * Callback that passes the root actions and the tapped track's song to Trace's menu function.
 */
package app.sepia.music.ui

import androidx.tracing.Trace
import app.sepia.music.net.Item

// ⋮ → open the song's action menu
internal class SearchMenuAction(private val act: SepiaRootActions, private val entry: Item.Track) : () -> Unit {
    override fun invoke() {
        Trace.`menu$default`(act, entry.song)
    }
}
