/*
 * Emits a dialog's body text as a Material3 Text, with the same change-flag skip check as the
 * button content. classId 0 shows the title unchanged. Any other value wraps it in curly quotes
 * inside a fixed sentence telling the user that only the named item goes and the songs remain.
 */
package app.sepia.music.ui

import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl

// Dialog text: classId 0 shows the title, otherwise a removal notice for it.
class NameDialogTextContent(
  private val title: String,
  private val classId: Int,
) : Function2<Any?, Any?, Any?> {
  override fun invoke(p1: Any?, p2: Any?): Any? {
    return when (classId) {
      0 -> {
        val composer = p1 as ComposerImpl
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // The raw title is shown with no quoting. An empty title renders empty text.
          TextKt.Text__4IGK_g(
              title,
              null,
              0L,
              0L,
              null,
              null,
              null,
              0L,
              null,
              null,
              0L,
              0,
              false,
              0,
              0,
              null,
              null,
              composer,
              0,
              0,
              131070,
          )
        }
        Unit
      }

      else -> {
        // Every nonzero classId, negative ones included, produces the removal sentence.
        val composer = p1 as ComposerImpl
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // For a title of Road Trip this renders “Road Trip” will be removed. Your songs stay in
          // the library. The title is inserted verbatim, so quotes inside it are not escaped.
          TextKt.Text__4IGK_g(
              "\u201c" + title + "\u201d will be removed. Your songs stay in the library.",
              null,
              0L,
              0L,
              null,
              null,
              null,
              0L,
              null,
              null,
              0L,
              0,
              false,
              0,
              0,
              null,
              null,
              composer,
              0,
              0,
              131070,
          )
        }
        Unit
      }
    }
  }
}
