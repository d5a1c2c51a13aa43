/*
 * Toggles one lyric line in the shared selection. A checked line is removed, and an unchecked line
 * is added only while fewer than four lines are selected.
 */
package app.sepia.music.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class ShareLineToggle(
    private val checked: Boolean,
    private val selectedLines: SnapshotStateList<String>,
    private val line: String
) : Function0<Unit> {
    override fun invoke() {
        if (checked) {
            selectedLines.remove(line)
        } else if (selectedLines.size < 4) {
            selectedLines.add(line)
        }
    }
}
