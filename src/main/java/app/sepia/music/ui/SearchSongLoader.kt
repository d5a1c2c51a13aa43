/*
 * Suspend callback that looks a saved song up in the local repository by its arg and then either
 * plays it or searches its term, moving each UI step onto Main.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.SearchEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SearchSongLoader(private val entry: SearchEntry, private val vm: SearchViewModel) : suspend () -> Unit {
    override suspend fun invoke() {
        val local = Graph.repo.song(entry.arg)
        // Not stored locally, so fall back to searching the entry's term.
        if (local == null) {
            withContext(Dispatchers.Main) { SearchSubmit(entry, vm).invoke() }
            return
        }
        // found in the local store: remember the entry, then play it on the main thread
        Graph.repo.saveSearchEntry(entry)
        withContext(Dispatchers.Main) { Graph.player.playRadio(local) }
    }
}
