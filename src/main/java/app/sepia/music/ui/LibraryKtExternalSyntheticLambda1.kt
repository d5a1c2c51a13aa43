/*
 * Builds the library list's content: two leading items shown on every tab, then the items of one
 * tab, chosen by the integer in selectedTab. Each tab branch first adds an empty-state item if its
 * source list is empty. It then adds one keyed items block sized to that list, passing the list to
 * the key and content lambdas. Playlists and songs are read from MutableState each
 * time this runs, while albums, artists and downloads are fixed when the instance is constructed.
 * The rowState and section fields are used only by the playlists branch.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.sepia.music.data.DlEntry
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

/** Fills the library's lazy column with the rows of the selected tab. */
class `LibraryKt$$ExternalSyntheticLambda1`(
    @JvmField val downloads: Map<*, *>,
    @JvmField val albums: List<Any?>,
    @JvmField val artists: List<Any?>,
    @JvmField val actions: SepiaRootActions,
    @JvmField val selectedTab: MutableState<Any?>,
    @JvmField val rowState1: MutableState<Any?>,
    @JvmField val rowState2: MutableState<Any?>,
    @JvmField val rowState3: MutableState<Any?>,
    @JvmField val rowState4: MutableState<Any?>,
    @JvmField val rowState5: MutableState<Any?>,
    @JvmField val rowState6: MutableState<Any?>,
    @JvmField val rowState7: MutableState<Any?>,
    @JvmField val rowState8: MutableState<Any?>,
    @JvmField val sectionState1: MutableState<Any?>,
    @JvmField val sectionState2: MutableState<Any?>,
    @JvmField val playlists: MutableState<Any?>,
    @JvmField val playlistState1: MutableState<Any?>,
    @JvmField val playlistState2: MutableState<Any?>,
    @JvmField val songs: MutableState<Any?>,
    @JvmField val playerUi: State<PlayerUi>,
    @JvmField val selectedIndex: MutableState<Int?>,
) : (Any?) -> Any? {

    /**
     * p1 must be a LazyListScope, or the cast throws a ClassCastException; the result is
     * always Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val scope = p1 as LazyListScope
        // These two items are added before the tab switch, so they head the list whatever tab is
        // selected.
        scope.item { HeaderActionContent(actions, 1)(this) }
        scope.item { DspSectionContent(2, selectedTab)(this) }
        // selectedTab must hold a Number. 0, 1 and 2 pick their branches, and any other integer,
        // such as 3 or -1, falls to the else branch.
        when ((selectedTab.value as Number).toInt()) {
            0 -> {
                // Playlists tab: downloads, shortcut rows and the playlists themselves
                scope.item { Spacer(Modifier.height(8.dp)) }
                // Keeps only entries whose state is 0 or 1; every value must be a DlEntry or the
                // cast throws. For example, entries with states 0, 2 and 1 leave two.
                val active = downloads.values.filter {
                    val entry = it as DlEntry
                    entry.state == 1 || entry.state == 0
                }
                // When no entry qualifies, the downloads row is left out entirely rather than
                // shown empty.
                if (active.isNotEmpty()) {
                    scope.item { downloadProgress(ArrayList(active as List<DlEntry>)) }
                }
                // These rows share one lambda class; each passes actions, its own row state and a
                // different integer as the last argument.
                scope.item { HomeScreenItem(actions, rowState1, 5)(this) }
                scope.item { HeaderActionContent(actions, 2)(this) }
                scope.item { HomeScreenItem(actions, rowState2, 6)(this) }
                scope.item { HomeScreenItem(actions, rowState3, 7)(this) }
                scope.item { HomeScreenItem(actions, rowState4, 8)(this) }
                scope.item { HomeScreenItem(actions, rowState5, 9)(this) }
                scope.item { HomeScreenItem(actions, rowState6, 1)(this) }
                scope.item { HomeScreenItem(actions, rowState7, 2)(this) }
                scope.item { HomeScreenItem(actions, rowState8, 3)(this) }
                scope.item { SectionHeader("Smart mixes") }
                // Here rowState3 comes before actions, the reverse order of the other rows, and
                // the same rowState3 also feeds the row built above.
                scope.item { HomeScreenItem(rowState3, actions, 4)(this) }
                scope.item { SectionHeader("Your playlists") { SepiaThemeContent(sectionState1, 1, sectionState2)() } }
                // The empty-state item is added above the items call, which still runs and adds
                // nothing for a size of 0.
                if ((playlists.value as List<*>).isEmpty()) {
                    scope.item { EmptyHint("No playlists yet. Create one or import one from a link.") }
                }
                // playlists.value is read again here, so a list set between the two reads is the
                // one that gets rendered.
                val items = playlists.value as List<Any?>
                val keyOf = HomeMiscLambda(18)
                // Arguments are the count, a key lambda wrapping keyOf and the list, a
                // content lambda: the row content built from the list, actions and both
                // playlist states.
                scope.items(
                    items.size,
                    { keyOf(items[it])!! },
                ) { index ->
                    PlaylistItem(items[index] as PlaylistMeta, actions, playlistState1 as MutableState<PlaylistMeta?>, playlistState2 as MutableState<PlaylistMeta?>)
                }
            }
            1 -> {
                // Songs tab
                if ((songs.value as List<*>).isEmpty()) {
                    scope.item { EmptyHint("Songs you play, like or download show up here.") }
                }
                val items = songs.value as List<Any?>
                // The song rows also receive the player state and the selected index, unlike the
                // other tabs' rows.
                scope.items(
                    items.size,
                    { (items[it] as Song).id },
                ) { index ->
                    SongItem(index, items[index] as Song, playerUi, actions, selectedIndex)
                }
            }
            2 -> {
                // Albums tab
                if (albums.isEmpty()) {
                    scope.item { EmptyHint("No albums yet.") }
                }
                val keyOf = HomeMiscLambda(16)
                // Albums and artists reuse the same content lambda class with actions, told apart
                // only by the final integer.
                scope.items(
                    albums.size,
                    { keyOf(albums[it])!! },
                ) { index ->
                    MixesRowItems(albums as List<Any>, actions, 3)(this, index)
                }
            }
            else -> {
                // Artists tab
                if (artists.isEmpty()) {
                    scope.item { EmptyHint("No artists yet.") }
                }
                val keyOf = HomeMiscLambda(17)
                scope.items(
                    artists.size,
                    { keyOf(artists[it])!! },
                ) { index ->
                    MixesRowItems(artists as List<Any>, actions, 2)(this, index)
                }
            }
        }
        // The lambda is run for its side effects on the list scope only.
        return Unit
    }
}
