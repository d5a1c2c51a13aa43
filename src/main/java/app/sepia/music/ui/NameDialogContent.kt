/*
 * Renders the confirm string in one of two slots chosen by classId: as plain Text inside a button
 * row, or through SectionHeader as a lazy list item.
 */
package app.sepia.music.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class NameDialogContent(
    private val confirm: String,
    private val classId: Int,
) {

    /** The scope argument (a RowScope for classId 0, a LazyItemScope otherwise) is never read. */
    @Composable
    operator fun invoke(scope: Any) {
        // classId picks which of the merged lambda bodies runs
        when (classId) {
        0 -> {
            Text(
                text = confirm,
            )
    }
        else -> {
            SectionHeader(confirm)
    }
        }
    }
 }
