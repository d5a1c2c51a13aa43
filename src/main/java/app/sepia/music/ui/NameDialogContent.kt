/*
 * Renders the confirm string in one of two slots chosen by classId: as plain Text inside a button
 * row, or through SectionHeader as a lazy list item.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class NameDialogContent(
    private val confirm: String,
    private val classId: Int,
) {

    /** p1 is the scope (a RowScope for classId 0, a LazyItemScope otherwise); it is cast but never read. */
    @Composable
    operator fun invoke(p1: Any) {
        // classId picks which of the merged lambda bodies runs
        when (classId) {
        0 -> {
        val buttonScope = p1 as RowScope
            Text(
                text = confirm,
            )
    }
        else -> {
        val itemScope = p1 as LazyItemScope
            SectionHeader(confirm)
    }
        }
    }
 }
