/*
 * Supplies the composable body of a dialog's dismiss button. Each call either skips, when Compose
 * reports nothing changed, or emits a Material3 TextButton whose click runs onDismiss. The label
 * is chosen by classId, so four call sites share one class. Every
 * branch returns Unit.
 */
package app.sepia.music.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

// Dismiss button content shared by several dialogs; classId picks the button label.
class NameDialogButtonContent(
  private val onDismiss: () -> Unit,
  private val classId: Int,
) {
  /**
   * Each branch emits the same button and differs only in the label.
   */
  @Composable
  operator fun invoke() {
    when (classId) {
      0 -> {
        // classId 0 is the name and confirm dialogs' button.
        TextButton(
            onDismiss,
        ) { Text("Cancel") }
      }

      1 -> {
        // classId 1 is the player screen's dialog button.
        TextButton(
            onDismiss,
        ) { Text("Close") }
      }

      2 -> {
        // classId 2 takes the first ShareCard label.
        TextButton(
            onDismiss,
        ) { Text("Cancel") }
      }

      else -> {
        // Any classId other than 0, 1 or 2, including negative values, ends up here with the
        // second share card dialog's label.
        TextButton(
            onDismiss,
        ) { Text("Cancel") }
      }
    }
  }
}
