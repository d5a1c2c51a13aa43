/*
 * Holds the arguments of one of five row composables and calls the one chosen by `$id` with the
 * supplied Composer. The public constructors store their arguments in first, second and third in
 * an order that invoke undoes per branch, so a constructor and its branches must be changed
 * together. The force argument is ignored, and every branch ORs 1 into the saved changed flags
 * before passing them through updateChangedFlags.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

import app.sepia.music.data.SearchEntry

// Restart lambda: re-runs the captured composable call with refreshed changed flags.
class SearchLambda6 private constructor(
   private val `$id`: Int,
   private val first: Any?,
   private val second: Any?,
   private val third: Any?,
   private val changed: Int
) : (Composer, Int) -> Unit {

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
   override fun invoke(composer: Composer, force: Int) {
      when (this.`$id`) {
         0 -> SuggestionRow(
            this.first as String,
            this.second as String,
            this.third as () -> Unit,
            composer,
            updateChangedFlags(this.changed or 1)
         )
         // This branch shares its constructor with SuggestionRow, so here the action slot must
         // hold a Modifier rather than a callback.
         1 -> StatCell(
            this.first as String,
            this.second as String,
            this.third as Modifier,
            composer,
            updateChangedFlags(this.changed or 1)
         )
         2 -> LiveSuggestion(
            this.first as String,
            this.third as () -> Unit,
            this.second as () -> Unit,
            composer,
            updateChangedFlags(this.changed or 1)
         )
         3 -> SpotifyHistoryRow(
            this.first as SearchEntry,
            this.third as () -> Unit,
            this.second as () -> Unit,
            composer,
            updateChangedFlags(this.changed or 1)
         )
         else -> MenuRow(
            this.second as ImageVector,
            this.first as String,
            this.third as () -> Unit,
            composer,
            updateChangedFlags(this.changed or 1)
         )
      }
   }
}
