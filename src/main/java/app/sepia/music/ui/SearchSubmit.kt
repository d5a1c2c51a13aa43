/*
 * Callback that re-runs the search view model's query with a saved entry's term.
 */
package app.sepia.music.ui

import app.sepia.music.data.SearchEntry

internal class SearchSubmit(
    private val entry: SearchEntry,
    private val vm: SearchViewModel,
) : () -> Unit {
    override fun invoke() {
        // re-run the search with this entry's term
        vm.submit(entry.term)
    }
}
