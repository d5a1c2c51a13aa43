/*
 * Emits a dialog's body text as a Material3 Text, one class serving several slots like the
 * button content. classId 0 shows the title unchanged. Any other value wraps it in curly quotes
 * inside a fixed sentence telling the user that only the named item goes and the songs remain.
 */
package app.sepia.music.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Dialog text: classId 0 shows the title, otherwise a removal notice for it.
class NameDialogTextContent(
  private val title: String,
  private val classId: Int,
) {
  @Composable
  operator fun invoke() {
    when (classId) {
      0 -> {
          // The raw title is shown with no quoting. An empty title renders empty text.
          Text(
              title,
          )
      }

      else -> {
          // Every nonzero classId, negative ones included, produces the removal sentence.
          // For a title of Road Trip this renders “Road Trip” will be removed. Your songs stay in
          // the library. The title is inserted verbatim, so quotes inside it are not escaped.
          Text(
              "\u201c" + title + "\u201d will be removed. Your songs stay in the library.",
          )
      }
    }
  }
}
