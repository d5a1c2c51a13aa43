/*
 * Dispatches a tapped remembered search entry to playback, navigation or a fresh search, based on
 * its kind string.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.SearchEntry
import app.sepia.music.net.SearchKind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Kind-aware action for a remembered search:
//   song     → play it if it is stored locally, else search its term
//   album/pl → open its track list
//   artist   → auto-search its name
//   podcast  → open its show
// Any other kind falls back to re-searching.
internal class SearchEntryAction(private val act: SepiaRootActions, private val entry: SearchEntry, private val vm: SearchViewModel) : () -> Unit {
    override fun invoke() {
        when (entry.kind) {
            "song" -> Graph.scope.launch(Dispatchers.IO) { SearchSongLoader(entry, vm).invoke() }
            // album / playlist → open its track list (entry.arg = the collection url)
            "album", "playlist" -> act.open(Dest.Songs("collection", entry.arg, entry.term))
            // artist → search the saved artist name straight away
            "artist" -> { vm.selectKind(SearchKind.Songs); vm.submit(entry.term) }
            // podcast → open its show (entry.arg = feed url)
            "podcast" -> act.open(Dest.PodcastShow(entry.arg, entry.term, entry.subtitle.removePrefix("Podcast • ").trim(), entry.thumb))
            else -> vm.submit(entry.term)
        }
    }
}
