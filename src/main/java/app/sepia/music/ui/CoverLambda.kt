/*
 * Calls Cover again with the captured text, modifier and size.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class CoverLambda(
    private val text: String,
    private val modifier: Modifier,
    private val size: Dp,
    private val changed: Int,
    private val flags: Int,
) {

    @Composable
    operator fun invoke() {
        Cover(text, modifier, size)
    }

}
