/*
 * Draws the subscribe button in a podcast show's top bar as a composable lambda. A single click
 * handler, a NavBarAction built from the scope, destination, description and actions, is
 * remembered across recompositions. IconButton gets that handler and an icon lambda that reads
 * isSaved.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import kotlinx.coroutines.CoroutineScope

internal class PodcastShowTopBar(
    private val scope: CoroutineScope,
    private val d: Dest.PodcastShow,
    private val act: SepiaRootActions,
    private val desc: MutableState<String>,
    private val cs: ColorScheme,
    private val isSaved: MutableState<Boolean>,
) : (RowScope, Composer, Int) -> Unit {

    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        // The body runs unless the changed flags mark the inputs as unchanged while the composer
        // is skipping. In that case skipToGroupEnd keeps the earlier output.
        if ((changed and 17) != 16 || !composer.skipping) {
            composer.startReplaceGroup(-168109651)
            // The click handler is rebuilt only when one of its inputs changes
            val invalid = composer.changedInstance(scope) or composer.changed(d) or composer.changedInstance(act)
            var remembered = composer.rememberedValue()
            // Composer.Empty means nothing is remembered yet, as on the first composition. desc is
            // left out of the check because the handler holds the MutableState itself and reads
            // its newest value on click.
            if (invalid || remembered == Composer.Empty) {
                remembered = NavBarAction(scope, d, desc, act, 4)
                composer.updateRememberedValue(remembered)
            }
            composer.endReplaceGroup()
            IconButton(remembered as () -> Unit, null, false, null, null, rememberComposableLambda(165291331, true, SepiaThemeLambda(cs, 4, isSaved), composer, 54), composer, 196608, 30)
            return
        }
        composer.skipToGroupEnd()
    }
}
