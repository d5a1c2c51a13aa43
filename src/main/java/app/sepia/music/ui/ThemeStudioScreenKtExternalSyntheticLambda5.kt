/*
 * Selection callback: variants 0, 1 and 2 all write 0, variant 3 writes 1, and any other variant
 * writes 2.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableIntState

// Sets the selection state to the value belonging to this variant.
class ThemeStudioScreenKtExternalSyntheticLambda5(
    val selection: MutableIntState,
    val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> selection.intValue = 0
            1 -> selection.intValue = 0
            2 -> selection.intValue = 0
            3 -> selection.intValue = 1
            else -> selection.intValue = 2
        }
    }
}
