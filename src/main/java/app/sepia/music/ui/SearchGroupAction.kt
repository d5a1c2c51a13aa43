/*
 * Opens a tapped group's track list; when classId is 0, it first saves the group as a search
 * entry.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.net.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// tap an album / playlist card → open its track list in the Songs destination.
// classId 0 also remembers it as a search entry.
internal class SearchGroupAction(private val act: SepiaRootActions, private val entry: Item.Group, private val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // remember it, then open its tracks
                Graph.scope.launch(Dispatchers.IO) { SearchGroupSaver(entry).invoke() }
                act.open(Dest.Songs("collection", entry.url, entry.title))
            }
            else -> act.open(Dest.Songs("collection", entry.url, entry.title))
        }
    }
}
