/*
 * Takes one callback value: for classId 0 it must be a Boolean that chooses the visualizer toast,
 * and otherwise a Song whose menu opens.
 */
package app.sepia.music.ui

import app.sepia.music.data.Song

internal class PlayerScreenToast(
    private val actions: SepiaRootActions,
    private val classId: Int
) : Function1<Any?, Unit> {

    override fun invoke(p0: Any?) { when (classId) {
        0 -> { actions.toast(if (p0 as Boolean) "Live song frequency sync active" else "Using ambient visualizer mode"); Unit }
        else -> { val song = p0 as Song
            actions.openSongMenu(song)
            Unit }
    } }
}
