/*
 * Renders the confirm string in one of two slots chosen by classId: as plain Text inside a button
 * row, or through SectionHeader as a lazy list item.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

class NameDialogContent(
    private val confirm: String,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // classId picks which of the merged lambda bodies runs
        when (classId) {
        0 -> {
        val buttonScope = p1 as RowScope
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        // Only bits 0 and 4 of changed decide skipping, and the scope argument is never read;
        // changed = 16 under a skipping composer keeps the existing text.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Text(
                text = confirm,
            )
        }
    }
        else -> {
        val itemScope = p1 as LazyItemScope
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            SectionHeader(confirm)
        }
    }
        }
    }
 }
