/*
 * Runs one click or selection action, chosen by an integer, using two untyped values that each
 * branch casts to the types it needs. Most branches open a destination through SepiaRootActions, update
 * a MutableState, or forward to a view model. Follow and delete calls go to repositories in
 * coroutines on the IO dispatcher, while navigation and state changes happen right away inside
 * invoke. The three constructor values are read-only, so each invoke depends
 * only on them.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.lifecycle.viewModelScope

import app.sepia.music.Graph
import app.sepia.music.data.CustomThemeSpec
import app.sepia.music.data.HistoryWithSong
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.SavedPodcast
import app.sepia.music.data.SearchEntry
import app.sepia.music.data.Song
import app.sepia.music.net.Item
import app.sepia.music.net.PodcastShow
import app.sepia.music.net.SearchKind
import app.sepia.music.player.DspState
import app.sepia.music.player.EqPreset

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * classId picks the branch in invoke, and mix and act carry that branch's inputs. A value of the
 * wrong type fails with ClassCastException when invoked, not when constructed.
 */
internal class MixesRowAction(private val mix: Any, private val act: Any, private val classId: Int) : () -> Unit {
override fun invoke() {
// Ids 0 to 19 are UI actions; any other id does nothing.
when (classId) {
                            // Opens a song list with "mix" as its first argument, passing the
                            // mix's query and title.
                            0 -> {
                                (mix as Mix).let { m ->
                                    (act as SepiaRootActions).open(Dest.Songs("mix", m.query, m.title))
                                }
                            }
                            1 -> {
                                // Processing is switched on first only when the state says it is
                                // off, so picking a preset also enables it; an already-enabled
                                // state is left as it is.
                                if (!(mix as MutableState<DspState>).value.enabled) Graph.dsp.setEnabled(true)
                                (act as EqPreset).let { Graph.dsp.applyPreset(it) }
                            }
                            // Passes the song inside the history entry, not the entry itself.
                            2 -> (act as SepiaRootActions).openSongMenu((mix as HistoryWithSong).song)
                            3 -> {
                                (act as HomeViewModel).let { vm ->
                                    val v = mix as String
                                    // Re-choosing the current mood does nothing; only a changed
                                    // value is stored and then triggers load.
                                    if (v != vm.mood) {
                                        vm.mood = v
                                        vm.load()
                                    }
                                }
                            }
                            // act must be a function taking a Song, and mix is handed to it
                            // unchanged.
                            4 -> (act as (Song) -> Unit).invoke(mix as Song)
                            // The playlist id is turned into text, e.g. id 42 becomes "42", with
                            // "playlist" as the first argument.
                            5 -> {
                                (mix as PlaylistMeta).let { pm ->
                                    (act as SepiaRootActions).open(
                                        Dest.Songs("playlist", pm.playlist.id.toString(), pm.playlist.name)
                                    )
                                }
                            }
                            // Stores only the position, e.g. IndexedValue(2, tab) sets the state
                            // to 2; the carried value is ignored.
                            6 -> (mix as MutableState<Int>).value = (act as IndexedValue<*>).index
                            7 -> {
                                (mix as SavedPodcast).let { p ->
                                    (act as SepiaRootActions).open(Dest.PodcastShow(p.feedUrl, p.title, p.author, p.thumb))
                                }
                            }
                            // Stores the tab and favorites pair as the new value; the state's type
                            // allows null, but this branch always sets a pair.
                            8 -> {
                                (mix as MutableState<Pair<*, *>?>).value =
                                    act as Pair<*, *>
                            }
                            // Search-result shows open the same show page as saved podcasts in
                            // branch 7, built from feed URL, title, author and thumbnail.
                            9 -> {
                                (mix as PodcastShow).let { p ->
                                    (act as SepiaRootActions).open(Dest.PodcastShow(p.feedUrl, p.title, p.author, p.thumb))
                                }
                            }
                            10 -> {
                                // The id is read before launching, so the IO coroutine captures
                                // just that value; because it runs in viewModelScope, it is
                                // cancelled with the view model.
                                val id = (mix as SearchEntry).id
                                (act as SearchViewModel).viewModelScope.launch(Dispatchers.IO) {
                                    Graph.repo.deleteSearch(id)
                                }
                            }
                            // Only the pair's second element is searched, and it must be a String;
                            // the first element is ignored.
                            11 -> (act as SearchViewModel).submit((mix as Pair<*, *>).second as String)
                            12 -> {
                                (mix as Item.Artist).let { artist ->
                                    Graph.scope.launch(Dispatchers.IO) {
                                        // The artist goes into the search history on Graph.scope in
                                        // the background; the kind switch to songs and the search
                                        // on the artist name happen at once, without waiting for it.
                                        SearchArtistSaver(artist)()
                                    }
                                    (act as SearchViewModel).selectKind(SearchKind.Songs)
                                    (act as SearchViewModel).submit(artist.name)
                                }
                            }
                            13 -> {
                                (mix as Item.Podcast).let { podcast ->
                                    Graph.scope.launch(Dispatchers.IO) {
                                        // The show goes into the search history while its page
                                        // below opens.
                                        SearchPodcastSaver(podcast)()
                                    }
                                    (act as SepiaRootActions).open(
                                        dest = Dest.PodcastShow(
                                            feedUrl = podcast.show.feedUrl,
                                            title = podcast.show.title,
                                            author = podcast.show.author,
                                            thumb = podcast.show.thumb
                                        )
                                    )
                                }
                            }
                            // mix must be a SearchKind; it is passed straight to the view model.
                            14 -> (act as SearchViewModel).selectKind(mix as SearchKind)

                            15 -> {
                                // Record the song in history, start radio from it, then drop focus.
                                recordSongHistory((act as Song))
                                Graph.player.playRadio((act as Song))

                                (mix as FocusManager).clearFocus()
                            }

                            // act must be a function taking a CustomThemeSpec, and mix is handed
                            // to it unchanged.
                            16 -> (act as (CustomThemeSpec) -> Unit).invoke(mix as CustomThemeSpec)
                            // Deletes by id, then toasts with the name in quotes, e.g. a theme
                            // named Dusk shows Deleted "Dusk".
                            17 -> {
                                (mix as CustomThemeSpec).let { spec ->
                                    Graph.prefs.deleteCustomTheme(spec.id)
                                    (act as SepiaRootActions).toast("Deleted \"${spec.name}\"")
                                }
                            }
                            // Replaces the text state with act, which must be a String.
                            18 -> (mix as MutableState<String>).value = act as String
                            19 -> {
                                (act as YouTubeAudioViewModel).let { vm ->
                                    val k = mix as YtFilter
                                    // This is an identity comparison, so selecting the filter that
                                    // is already set does nothing. A new filter re-runs the
                                    // current query unless it is blank, in which case the filter
                                    // is only stored.
                                    if (vm.filter !== k) {
                                        vm.filter = k
                                        if (vm.query.isNotBlank()) vm.submit(vm.query)
                                    }
                                }
                            }
                        }

}
}
