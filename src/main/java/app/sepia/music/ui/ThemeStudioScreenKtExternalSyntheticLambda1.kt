/*
 * Click callback that writes the captured index into the shared int selection state; every variant
 * value ends in the same assignment.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableIntState

// Stores the captured index into the selection state.
class ThemeStudioScreenKtExternalSyntheticLambda1(
    val index: Int,
    val selection: MutableIntState,
    val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> selection.intValue = index
            else -> selection.intValue = index
        }
    }
}
