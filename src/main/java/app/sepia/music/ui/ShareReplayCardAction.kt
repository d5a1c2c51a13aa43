/*
 * Wraps starting a replay-card share as a plain () -> Unit for use as a click handler. Calling it
 * sets state to true, then passes every constructor value to shareReplayCard inside
 * scope.
 */
package app.sepia.music.ui

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import app.sepia.music.data.Song

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Marks the replay card as busy and starts building it in [scope]. */
class ShareReplayCardAction(
    private val scope: CoroutineScope,
    private val state: MutableState<Boolean>,
    private val context: Context,
    private val count: Int,
    private val totalDurationSec: Long,
    private val label: String,
    private val items: List<Song>,
    private val color1: Color,
    private val color2: Color,
    private val color3: Color,
    private val color4: Color,
    private val function: () -> Unit,
    private val sepiaRootActions: SepiaRootActions,
    private val dialogState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // The flag is set before launching, so the busy state shows immediately on the tap, ahead
        // of any coroutine work.
        state.value = true
        scope.launch {
            shareReplayCard(context, count, totalDurationSec, label, items, color1, color2, color3, color4,
                function, sepiaRootActions, dialogState, state)
        }
    }
}
