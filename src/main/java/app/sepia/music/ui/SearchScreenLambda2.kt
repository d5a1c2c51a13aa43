/*
 * Provides three no-argument actions on a SearchViewModel, chosen by `$id`: reset the search,
 * clear history in the background, or resubmit the current query.
 */
package app.sepia.music.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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
         // The history clear runs on Dispatchers.IO, off the main thread, and is tied to
         // viewModelScope, so it is cancelled if the view model is cleared.
         1 -> vm.viewModelScope.launch(Dispatchers.IO, block = SearchViewModelClearHistory(2, null))
         else -> vm.submit(vm.query)
      }
   }
}
