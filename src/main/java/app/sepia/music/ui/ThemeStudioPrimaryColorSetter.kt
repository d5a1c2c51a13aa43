/*
 * Writes the picked Color into the cPrimary state; every kind value does the same assignment, so
 * kind never changes the result.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

class ThemeStudioPrimaryColorSetter(
    val kind: Int,
    val cPrimary: MutableState<Color>
) : (Color) -> Unit {
    override fun invoke(it: Color) {
        when (kind) {
            0 -> cPrimary.value = it
            1 -> cPrimary.value = it
            2 -> cPrimary.value = it
            3 -> cPrimary.value = it
            else -> cPrimary.value = it
        }
    }
}
