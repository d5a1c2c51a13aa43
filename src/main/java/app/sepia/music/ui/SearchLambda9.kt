/*
 * Holds the arguments of ResultRow (id 0) or PlIconChip (any other id) and calls the chosen one.
 * The shared slots change meaning with the id: second holds a
 * subtitle or an icon, and third holds a detail string or a Look.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

// Restart lambda: re-runs the captured composable call.
class SearchLambda9 private constructor(
   private val `$id`: Int,
   private val title: String,
   private val second: Any?,
   private val third: Any?,
   private val selected: Boolean,
   private val onClick: () -> Unit,
   private val changed: Int
) {

   /**
    * Stores the label in title and the icon in second. PlIconChip therefore receives them as icon
    * then label, the reverse of this constructor's order.
    */
   constructor(icon: ImageVector, label: String, selected: Boolean, look: Look, onClick: () -> Unit, changed: Int) :
           this(1, label, icon, look, selected, onClick, changed)

   constructor(title: String, subtitle: String, detail: String, selected: Boolean, onClick: () -> Unit, changed: Int) :
           this(0, title, subtitle, detail, selected, onClick, changed)

   @Composable
   operator fun invoke() {
      if (this.`$id` == 0) {
         ResultRow(
            this.title,
            this.second as String,
            this.third as String,
            this.selected,
            this.onClick,
         )
      } else {
         PlIconChip(
            this.second as ImageVector,
            this.title,
            this.selected,
            this.third as Look,
            this.onClick,
         )
      }
   }
}
