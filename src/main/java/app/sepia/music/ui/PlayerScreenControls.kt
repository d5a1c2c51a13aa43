/*
 * Both branches pass the same ui, look and label, so classId alone decides which control layout is
 * drawn on replay.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import app.sepia.music.player.PlayerUi

/** Recomposes PlControlsFive (classId 0) or PlControlsThree. */
internal class PlayerScreenControls(
    private val ui: PlayerUi,
    private val look: Look,
    private val label: String,
    private val flags: Int,
    private val classId: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p0: Any?, p1: Any?) { when (classId) {
        // Any classId other than 0, including negatives, falls through to PlControlsThree; both
        // branches set bit 0 to force recomposition.
        0 -> { PlControlsFive(ui, look, label, p0 as Composer, updateChangedFlags(flags or 1)); Unit }
        else -> { PlControlsThree(ui, look, label, p0 as Composer, updateChangedFlags(flags or 1)); Unit }
    } }
}
