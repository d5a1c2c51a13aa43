/*
 * Composes either the search field or a live suggestion for the current query, choosing by `$id`.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager

import app.sepia.music.GraphLambda0

class SearchScreenItem(private val vm: SearchViewModel, private val focus: FocusManager, private val `$id`: Int) {
   @Composable
   fun Content() {
      if (this.`$id` == 0) {
         val query = vm.query
         // Keying remember on vm (and on focus where used) keeps the same callback objects across
         // recompositions until those inputs change.
         val onType = remember(vm) { SearchScreenLambda0(vm, 0) }
         val onSubmit = remember(vm, focus) { SearchScreenLambda1(vm, focus, 0) }
         val onClear = remember(vm) { SearchScreenLambda2(vm, 0) }
         SearchField(query, onType, onSubmit, onClear)
      } else {
         // The suggestion shows trimmed text, so "  jazz " appears as "jazz", but a click submits
         // the untrimmed vm.query.
         val text = vm.query.trim()
         val onClick = remember(vm, focus) { SearchScreenLambda1(vm, focus, 1) }
         val onDismiss = remember { GraphLambda0(25) }
         LiveSuggestion(text, onClick) { onDismiss() }
      }
   }
}
