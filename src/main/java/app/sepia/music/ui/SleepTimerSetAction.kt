/*
 * Click handler for one sleep-timer preset that resets the shared timer state on Graph.player,
 * then either turns the timer off or starts a countdown coroutine on the player's scope, and
 * finally shows a toast and dismisses.
 */
package app.sepia.music.ui

import app.sepia.music.Graph

// Selecting a preset replaces any running timer and clears "stop after current track".

class SleepTimerSetAction(
    private val minutes: Int,
    private val act: SepiaRootActions,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val player = Graph.player
        player.sleepJob?.cancel()
        player._sleepEndOfTrack.value = false
        // Zero or negative minutes turn the timer off and restore full volume, and the toast still
        // reports the given minutes.
        if (minutes <= 0) {
            player._sleepRemainingSec.value = 0L
            player.exo.volume = 1.0f
        } else {
            // For example, 15 minutes gives 900 seconds, or 900 ticks.
            // The player counts them down, fades the last five and then pauses.
            player.setSleepMinutes(minutes)
        }
        act.toast("Sleep timer set for $minutes min")
        onDismiss()
    }
}
