/*
 * Composes one page of a horizontal pager. The page index selects the Home, YouTube, Search or
 * Library screen. Each screen gets its own LazyListState captured at construction, so pages never
 * share a scroll state. Each branch opens a replace group under its own key and closes it with
 * endReplaceGroup(), so switching pages makes the composer replace one group with another instead of
 * reusing its slots.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/** The `HorizontalPager` page content lambda. */
class RootSepiaRootPager(
    private val homeState: LazyListState,
    private val youtubeState: LazyListState,
    private val searchVm: SearchViewModel,
    private val searchState: LazyListState,
    private val libraryState: LazyListState,
) {
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        val composer = currentComposer
        when (page) {
            0 -> {
                // Each branch uses a different group key; reusing a key would let the composer
                // treat two different screens as the same group.
                composer.startReplaceGroup(278274174)
                HomeScreen(homeState)
                composer.endReplaceGroup()
            }
            1 -> {
                composer.startReplaceGroup(278275684)
                YouTubeScreen(youtubeState)
                composer.endReplaceGroup()
            }
            2 -> {
                composer.startReplaceGroup(278277388)
                // Search is the only page that also takes a view model besides its list state.
                SearchScreen(searchVm, searchState)
                composer.endReplaceGroup()
            }
            else -> {
                // Handles page 3 and any higher index, so any extra page would also show Library.
                composer.startReplaceGroup(278279428)
                LibraryScreen(libraryState)
                composer.endReplaceGroup()
            }
        }
    }
}
