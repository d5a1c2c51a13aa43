/*
 * Composable body of the sleep-timer dialog: a status line chosen from two observable states,
 * followed by a wrapping row of preset choices built by sleepTimerOptions. Because invoke reads
 * endOfTrackDelegate and remainingDelegate, the text recomposes as the countdown ticks or the mode
 * changes. The same act and onDismiss callbacks are passed on so each option can report and close
 * the dialog.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Describes the current sleep-timer state above the preset options.

class SleepTimerDialogBody(
    private val cs: ColorScheme,
    private val endOfTrackDelegate: State<Boolean>,
    private val remainingDelegate: State<Long>,
    private val act: SepiaRootActions,
    private val onDismiss: () -> Unit,
) {
        @OptIn(ExperimentalLayoutApi::class)
        @Composable
        operator fun invoke() {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier
            ) {
                Text(
                    when {
                        // End-of-track mode is checked first, so it wins even when remaining time
                        // is also nonzero.
                        endOfTrackDelegate.value -> "Playback will pause after the current track finishes."
                        remainingDelegate.value > 0L -> "Pausing in ${fmtDuration(remainingDelegate.value)}"
                        else -> "Pause music or podcasts automatically while you rest."
                    },
                    color = cs.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // FlowRow wraps presets onto extra lines when they don't fit, which is why the
                // ExperimentalLayoutApi opt-in is needed.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = sleepTimerOptions(act = act, onDismiss = onDismiss, endOfTrack = endOfTrackDelegate),
                )
            }
        }
}
