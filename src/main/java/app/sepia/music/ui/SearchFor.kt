/*
 * Animates the shared pager to page index 2 when run as a suspend block.
 */
package app.sepia.music.ui

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope

// Scrolls the pager to the search page
class SepiaRootSearchFor(
    val pagerState: PagerState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(2)
    }
}
