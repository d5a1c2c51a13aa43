/*
 * One class serves two composables, chosen by kind: 0 calls SectionHeader and any other value
 * calls TopBar, each with the captured title, mask and flags. first and second are held loosely
 * typed so both signatures fit, and are cast back only when invoked.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class SheetBarLambda(
    private val title: String,
    private val first: Any,
    private val second: Function<*>,
    private val changed: Int,
    private val flags: Int,
    private val kind: Int,
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // For kind 0, first must be a Modifier and second a composable content function; a
                // wrong type throws ClassCastException here, not at construction.
                SectionHeader(title, first as Modifier, second as @Composable () -> Unit)
            }
            else -> {
                // Otherwise, first is a click callback and second is row-scoped content.
                TopBar(title, first as () -> Unit, second as @Composable RowScope.() -> Unit)
            }
        }
    }

}
