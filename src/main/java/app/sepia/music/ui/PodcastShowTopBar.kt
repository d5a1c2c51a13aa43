/*
 * Draws the subscribe button in a podcast show's top bar as a composable lambda. A single click
 * handler, a NavBarActionLambda built from the scope, destination, description and actions, is
 * remembered across recompositions. IconButton gets that handler and an icon lambda that reads
 * isSaved.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

internal class PodcastShowTopBar(
    private val scope: CoroutineScope,
    private val d: Dest.PodcastShow,
    private val act: SepiaRootActions,
    private val desc: MutableState<String>,
    private val cs: ColorScheme,
    private val isSaved: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The click handler is rebuilt only when one of its inputs changes
        // (scope, d or act). desc is
        // left out of the check because the handler holds the MutableState itself and reads
        // its newest value on click.
        val remembered = remember(scope, d, act) { NavBarActionLambda(scope, d, desc, act, 4) }
        IconButton(remembered as () -> Unit) { SepiaThemeContent(cs, 4, isSaved)() }
    }
}
