/*
 * Renders one lazy-list row for the search suggestion at the given index by passing its text, a
 * confirm callback and a dismiss callback to LiveSuggestion. Both callbacks are kept in the
 * composer's remembered slots. They are rebuilt only when vm, focus or the suggestion text change,
 * so later passes reuse the same lambda instances. Both classIds do the same work.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager

class SearchSuggestionItem(
    private val items: List<String>,
    private val vm: SearchViewModel,
    private val focus: FocusManager,
    private val classId: Int,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items, or this lookup throws.
        val s = items[index]
        val s0 = vm
        val s1 = focus
        // The lambda clears the focus when it is invoked, not when it is remembered.
        val s2 = remember(s0, s, s1) { { s0.onSearchConfirmed(s, s1) } }
        val s3 = vm
        val s4 = remember(s3, s) { { s3.onSearchDismissed(s) } }
        LiveSuggestion(s, s2, s4)
    }
}
