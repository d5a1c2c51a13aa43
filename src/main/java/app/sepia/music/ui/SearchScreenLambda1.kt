/*
 * `$id` is stored but does not change the behaviour. vm.query is read only when invoked, so the
 * callback submits whatever text the field holds at that moment.
 */
package app.sepia.music.ui

import androidx.compose.ui.focus.FocusManager

class SearchScreenLambda1(private val vm: SearchViewModel, private val focus: FocusManager, private val `$id`: Int) : () -> Unit {
   override fun invoke() {
      // Both variants submit the current query and drop keyboard focus.
      vm.submit(vm.query)
      focus.clearFocus()
   }
}
