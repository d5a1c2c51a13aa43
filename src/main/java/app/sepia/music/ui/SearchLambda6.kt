/*
 * Holds the arguments of one of five row composables and calls the one chosen by `$id`. The
 * public constructors store their arguments in first, second and third in
 * an order that invoke undoes per branch, so a constructor and its branches must be changed
 * together. The saved changed flags are kept but not read.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

import app.sepia.music.data.SearchEntry

// Restart lambda: re-runs the captured composable call.
class SearchLambda6 private constructor(
   private val `$id`: Int,
   private val first: Any?,
   private val second: Any?,
   private val third: Any?,
   private val changed: Int
) {

   /**
    * Always reaches MenuRow through the else branch. The label is stored in first and the icon in
    * second, and invoke swaps them back.
    */
   constructor(icon: ImageVector, label: String, onClick: () -> Unit, changed: Int) :
           this(4, label, icon, onClick, changed)

   constructor(action: Any?, changed: Int, title: String, subtitle: String, classId: Int) :
           this(classId, title, subtitle, action, changed)

   /**
    * onRemove is stored in second and onClick in third. Branches 2 and 3 pass third before second,
    * which restores the caller's order.
    */
   constructor(item: Any?, onClick: () -> Unit, onRemove: () -> Unit, changed: Int, classId: Int) :
           this(classId, item, onRemove, onClick, changed)

   @Suppress("UNCHECKED_CAST")
   @Composable
   operator fun invoke() {
      when (this.`$id`) {
         0 -> SuggestionRow(
            this.first as String,
            this.second as String,
            this.third as () -> Unit,
         )
         // This branch shares its constructor with SuggestionRow, so here the action slot must
         // hold a Modifier rather than a callback.
         1 -> StatCell(
            this.first as String,
            this.second as String,
            this.third as Modifier,
         )
         2 -> LiveSuggestion(
            this.first as String,
            this.third as () -> Unit,
            this.second as () -> Unit,
         )
         3 -> SpotifyHistoryRow(
            this.first as SearchEntry,
            this.third as () -> Unit,
            this.second as () -> Unit,
         )
         else -> MenuRow(
            this.second as ImageVector,
            this.first as String,
            this.third as () -> Unit,
         )
      }
   }
}
