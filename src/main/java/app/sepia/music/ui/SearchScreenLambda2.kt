/*
 * Provides three no-argument actions on a SearchViewModel, chosen by `$id`: reset the search,
 * clear history in the background, or resubmit the current query.
 */
package app.sepia.music.ui

class SearchScreenLambda2(private val vm: SearchViewModel, private val `$id`: Int) : () -> Unit {
   override fun invoke() {
      when (this.`$id`) {
         0 -> {
            // Clear: cancel pending work and reset the screen to idle.
            vm.job?.cancel()
            vm.suggestJob?.cancel()
            vm.typing = false
            vm.suggestions = emptyList()
            vm.quickSongs = emptyList()
            vm.query = ""
            vm.state = SearchUi.Idle
            vm.session = null
         }
         // The history clear is tied to viewModelScope, so it is cancelled if the view model is
         // cleared.
         1 -> vm.clearHistory()
         else -> vm.submit(vm.query)
      }
   }
}
