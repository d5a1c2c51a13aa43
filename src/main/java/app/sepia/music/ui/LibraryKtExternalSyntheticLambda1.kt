/*
 * Builds the library list's content: two leading items shown on every tab, then the items of one
 * tab, chosen by the integer in selectedTab. Each tab branch first adds an empty-state item if its
 * source list is empty. It then adds one keyed items block sized to that list, passing the list to
 * the key, content-type and content lambdas. Playlists and songs are read from MutableState each
 * time this runs, while albums, artists and downloads are fixed when the instance is constructed.
 * The rowState and section fields are used only by the playlists branch.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.`Latch$await$2$2`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl

import app.sepia.music.data.DlEntry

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
    @JvmField val query: String,
) : (Any?) -> Any? {

    /**
     * p1 must be a LazyListIntervalContent, or the cast throws a ClassCastException; the result is
     * always Unit.
     */
    override fun invoke(p1: Any?): Any? {
        val scope = p1 as LazyListIntervalContent
        // These two items are added before the tab switch, so they head the list whatever tab is
        // selected.
        scope.item(content = ComposableLambdaImpl(-654352985, `DspScreenKt$DspScreen$1$1`(actions, 1), true))
        scope.item(content = ComposableLambdaImpl(-673184866, `DspScreenKt$DspScreen$1$2$4$1`(2, selectedTab), true))
        // selectedTab must hold a Number. 0, 1 and 2 pick their branches, and any other integer,
        // such as 3 or -1, falls to the else branch.
        when ((selectedTab.value as Number).toInt()) {
            0 -> {
                // Playlists tab: downloads, shortcut rows and the playlists themselves
                scope.item(content = `ComposableSingletons$LibraryKt`.lambda_2)
                // Keeps only entries whose state is 0 or 1; every value must be a DlEntry or the
                // cast throws. For example, entries with states 0, 2 and 1 leave two.
                val active = downloads.values.filter {
                    val entry = it as DlEntry
                    entry.state == 1 || entry.state == 0
                }
                // When no entry qualifies, the downloads row is left out entirely rather than
                // shown empty.
                if (active.isNotEmpty()) {
                    scope.item(content = ComposableLambdaImpl(-1942915014, `PlayerScreenKt$PlTitle$2$3$1`(active, 1), true))
                }
                // These rows share one lambda class; each passes actions, its own row state and a
                // different integer as the last argument.
                scope.item(content = ComposableLambdaImpl(-235974890, `HomeKt$HomeScreen$2$1$1`(actions, rowState1, 5), true))
                scope.item(content = ComposableLambdaImpl(729587927, `DspScreenKt$DspScreen$1$1`(actions, 2), true))
                scope.item(content = ComposableLambdaImpl(1695150744, `HomeKt$HomeScreen$2$1$1`(actions, rowState2, 6), true))
                scope.item(content = ComposableLambdaImpl(-1634253735, `HomeKt$HomeScreen$2$1$1`(actions, rowState3, 7), true))
                scope.item(content = ComposableLambdaImpl(-668690918, `HomeKt$HomeScreen$2$1$1`(actions, rowState4, 8), true))
                scope.item(content = ComposableLambdaImpl(296871899, `HomeKt$HomeScreen$2$1$1`(actions, rowState5, 9), true))
                scope.item(content = ComposableLambdaImpl(1262434716, `HomeKt$HomeScreen$2$1$1`(actions, rowState6, 1), true))
                scope.item(content = ComposableLambdaImpl(-2066969763, `HomeKt$HomeScreen$2$1$1`(actions, rowState7, 2), true))
                scope.item(content = ComposableLambdaImpl(-1101406946, `HomeKt$HomeScreen$2$1$1`(actions, rowState8, 3), true))
                scope.item(content = `ComposableSingletons$LibraryKt`.lambda_3)
                // Here rowState3 comes before actions, the reverse order of the other rows, and
                // the same rowState3 also feeds the row built above.
                scope.item(content = ComposableLambdaImpl(13609369, `HomeKt$HomeScreen$2$1$1`(rowState3, actions, 4), true))
                scope.item(content = ComposableLambdaImpl(979172186, `RootKt$SepiaRoot$2$1$4$3`(sectionState1, sectionState2, 1), true))
                // The empty-state item is added above the items call, which still runs and adds
                // nothing for a size of 0.
                if ((playlists.value as List<*>).isEmpty()) {
                    scope.item(content = `ComposableSingletons$LibraryKt`.lambda_6)
                }
                // playlists.value is read again here, so a list set between the two reads is the
                // one that gets rendered.
                val items = playlists.value as List<Any?>
                val keyOf = `HomeKt$$ExternalSyntheticLambda2`(18)
                // Arguments are the count, a key lambda wrapping keyOf and the list, a
                // content-type lambda, and the row content built from the list, actions and both
                // playlist states.
                scope.items(
                    items.size,
                    `Latch$await$2$2`(keyOf, 27, items),
                    `HomeKt$MixesRow$lambda$36$lambda$35$$inlined$items$default$3`(11, items),
                    ComposableLambdaImpl(
                        -632812321,
                        `LibraryKt$LibraryScreen$lambda$57$lambda$56$$inlined$items$default$4`(items, actions, playlistState1, playlistState2, 0),
                        true
                    )
                )
            }
            1 -> {
                // Songs tab
                if ((songs.value as List<*>).isEmpty()) {
                    scope.item(content = `ComposableSingletons$LibraryKt`.lambda_7)
                }
                val items = songs.value as List<Any?>
                val keyOf = `HomeKt$$ExternalSyntheticLambda10`(5)
                // The song rows also receive the query and the songs state itself, unlike the
                // other tabs' rows.
                scope.items(
                    items.size,
                    `Latch$await$2$2`(keyOf, 29, items),
                    `HomeKt$MixesRow$lambda$36$lambda$35$$inlined$items$default$3`(13, items),
                    ComposableLambdaImpl(
                        -1091073711,
                        `SearchKt$SearchScreen$lambda$31$lambda$30$$inlined$items$default$8`(items, query, songs, actions, 2),
                        true
                    )
                )
            }
            2 -> {
                // Albums tab
                if (albums.isEmpty()) {
                    scope.item(content = `ComposableSingletons$LibraryKt`.lambda_8)
                }
                val keyOf = `HomeKt$$ExternalSyntheticLambda2`(16)
                // Albums and artists reuse the same content lambda class with actions, told apart
                // only by the final integer.
                scope.items(
                    albums.size,
                    `Latch$await$2$2`(keyOf, 28, albums),
                    `HomeKt$MixesRow$lambda$36$lambda$35$$inlined$items$default$3`(12, albums),
                    ComposableLambdaImpl(
                        -632812321,
                        `HomeKt$MixesRow$lambda$36$lambda$35$$inlined$items$default$4`(albums, actions, 3),
                        true
                    )
                )
            }
            else -> {
                // Artists tab
                if (artists.isEmpty()) {
                    scope.item(content = `ComposableSingletons$LibraryKt`.lambda_9)
                }
                val keyOf = `HomeKt$$ExternalSyntheticLambda2`(17)
                scope.items(
                    artists.size,
                    `Latch$await$2$2`(keyOf, 26, artists),
                    `HomeKt$MixesRow$lambda$36$lambda$35$$inlined$items$default$3`(10, artists),
                    ComposableLambdaImpl(
                        -632812321,
                        `HomeKt$MixesRow$lambda$36$lambda$35$$inlined$items$default$4`(artists, actions, 2),
                        true
                    )
                )
            }
        }
        // The lambda is run for its side effects on the list scope only.
        return Unit
    }
}
