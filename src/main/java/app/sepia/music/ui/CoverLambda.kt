/*
 * Calls Cover again with the captured text, modifier and size on the given composer. It passes the
 * captured changed mask with its lowest bit set in place of the changedFlags argument.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class CoverLambda(
    private val text: String,
    private val modifier: Modifier,
    private val size: Dp,
    private val changed: Int,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changedFlags: Int) {
        val changedFlags = updateChangedFlags(changed or 1)
        Cover(text, modifier, size, composer, changedFlags, flags)
    }

}
