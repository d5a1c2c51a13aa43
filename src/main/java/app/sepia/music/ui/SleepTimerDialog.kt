/*
 * The sleep-timer dialog: the player's remaining time and end-of-track mode as a status line, the
 * preset choices (minutes, end of track, StandBy clock) and the Close / Turn off buttons. Every
 * choice goes through the player's public sleep-timer setters.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.sepia.music.Graph

@Composable
fun SleepTimerDialog(onDismiss: () -> Unit) {
    val act = LocalActions.current
    val remaining = Graph.player.sleepRemainingSec.collectAsStateWithLifecycle()
    val endOfTrack = Graph.player.sleepEndOfTrack.collectAsStateWithLifecycle()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { PlSleepTimerActions(onDismiss, { turnSleepTimerOff(act) {}() }, remaining, endOfTrack)() },
        title = { Text("Sleep timer") },
        text = { SleepTimerDialogBody(MaterialTheme.colorScheme, endOfTrack, remaining, act, onDismiss)() },
    )
}

/** The preset pills: a countdown in minutes, pause at the end of the track, or the StandBy clock. */
@OptIn(ExperimentalLayoutApi::class)
fun sleepTimerOptions(act: SepiaRootActions, onDismiss: () -> Unit, endOfTrack: State<Boolean>): @Composable FlowRowScope.() -> Unit = {
    for (minutes in listOf(5, 15, 30, 45, 60, 90)) Pill("$minutes min", false, SleepTimerSetAction(minutes, act, onDismiss))
    Pill("End of track", endOfTrack.value, sleepAtTrackEnd(act, onDismiss))
    Pill("StandBy", false, openStandBy(onDismiss, act))
}
