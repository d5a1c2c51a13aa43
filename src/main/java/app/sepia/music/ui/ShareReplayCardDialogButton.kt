/*
 * Draws the replay card's Share button with a ShareReplayCardAction as its click handler. The
 * rendering and isStory states are passed as state holders, not as values. The button is disabled
 * while rendering is true, and its label follows the same state.
 */
package app.sepia.music.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

/** The Share button: disabled while a card is rendering, with its click handler
 *  remembered across recompositions. */
@Composable
internal fun shareReplayCardAction2(
    scope: kotlinx.coroutines.CoroutineScope,
    ctx: android.content.Context,
    totalPlays: Int, totalDurationSec: Long, topArtist: String,
    topSongs: List<app.sepia.music.data.Song>,
    cardBg1: Color, cardBg2: Color, cardFg: Color, cardAccent: Color,
    dismiss: () -> Unit, act: SepiaRootActions, rendering: MutableState<Boolean>,
    isStory: MutableState<Boolean>,
) {
    val canShare = !rendering.value
    // The handler is rebuilt only when one of these keys changes. The rendering and isStory
    // holders are not keys, but the same holder objects are passed in, so their current values
    // remain reachable.
    val shareClick = remember(scope, ctx, totalPlays, totalDurationSec, topArtist, topSongs, cardBg1, cardBg2, cardFg, cardAccent, dismiss, act) {
        ShareReplayCardAction(
            scope, rendering, ctx, totalPlays, totalDurationSec, topArtist, topSongs,
            cardBg1, cardBg2, cardFg, cardAccent, dismiss, act, isStory,
        )
    }
    // Disabling the button blocks a second click while a render is in progress.
    TextButton(onClick = shareClick, enabled = canShare) {
        DspSectionContent(5, rendering)(this)
    }
}
