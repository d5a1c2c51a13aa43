/*
 * Either forwards typed text to the view model's onType (id 0) or, for any other id, emits one
 * lazy-list item per SearchKind entry into the given LazyListScope.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope

import app.sepia.music.net.SearchKind

class SearchScreenLambda0(private val vm: SearchViewModel, private val `$id`: Int) : (Any?) -> Unit {
   @Suppress("UNCHECKED_CAST")
   override fun invoke(p0: Any?) {
      if (this.`$id` == 0) {
         vm.onType(p0 as String)
      } else {
         // Fills the LazyRow with one entry per search kind.
         val content = p0 as LazyListScope
         val kinds = SearchKind.entries
         val size = kinds.size
         val contentType = SearchItemsLookup(kinds)
         val itemContent = SearchItemsContent(kinds, vm)
         // A null key leaves the items keyed by position. The content lambda receives each index
         // from 0 to size minus one, and SearchItemsContent looks up the kind for that index.
         content.items(size, null, contentType) { itemContent(this, it) }
      }
   }
}
