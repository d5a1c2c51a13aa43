/*
 * Both branches pass the same ui, look and label, so classId alone decides which control layout is
 * drawn on replay.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable

import app.sepia.music.player.PlayerUi

/** Recomposes PlControlsFive (classId 0) or PlControlsThree. */
internal class PlayerScreenControls(
    private val ui: PlayerUi,
    private val look: Look,
    private val label: String,
    private val flags: Int,
    private val classId: Int
) {

    @Composable
    operator fun invoke() { when (classId) {
        // Any classId other than 0, including negatives, falls through to PlControlsThree.
        0 -> { PlControlsFive(ui, look, label); Unit }
        else -> { PlControlsThree(ui, look, label); Unit }
    } }
}
