/*
 * Calls Equalizer again with the captured colour, modifier and active flag on the composer passed
 * in. flags is forwarded as is, and the mask is the captured changed value with its lowest bit
 * set; changedFlags goes unused.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class EqualizerLambda(
    private val color: Color,
    private val modifier: Modifier,
    private val active: Boolean,
    private val changed: Int,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changedFlags: Int) {
        val changedFlags = updateChangedFlags(changed or 1)
        Equalizer(color, modifier, active, composer, changedFlags, flags)
    }

}
