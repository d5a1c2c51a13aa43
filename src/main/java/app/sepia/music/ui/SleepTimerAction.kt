/*
 * Builds sleep timer sheet click handlers, each of which also dismisses the sheet.
 */
package app.sepia.music.ui

import app.sepia.music.Graph

internal fun openStandBy(onDismiss: () -> Unit, actions: SepiaRootActions): () -> Unit = {
    onDismiss()
    actions.open(Dest.StandBy)
}

/**
 * Cancels any running sleep job, clears the countdown and end-of-track flag, and restores full
 * volume.
 */
internal fun turnSleepTimerOff(actions: SepiaRootActions, onDismiss: () -> Unit): () -> Unit = {
    val player = Graph.player
    player.sleepJob?.cancel()
    player._sleepRemainingSec.value = 0L
    player._sleepEndOfTrack.value = false
    player.exo.volume = 1f
    actions.toast("Sleep timer turned off")
    onDismiss()
}

/**
 * Does the same reset as turning off, but sets the end-of-track flag.
 */
internal fun sleepAtTrackEnd(actions: SepiaRootActions, onDismiss: () -> Unit): () -> Unit = {
    val player = Graph.player
    player.sleepJob?.cancel()
    player._sleepRemainingSec.value = 0L
    player._sleepEndOfTrack.value = true
    player.exo.volume = 1f
    actions.toast("Sleep timer set for end of track")
    onDismiss()
}
