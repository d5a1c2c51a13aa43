/*
 * When invoked, removes the last entry of a snapshot list and does nothing if the list is empty;
 * both classId branches behave the same.
 */
package app.sepia.music.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

class RootSyntheticLambda3(
    private val list: SnapshotStateList<*>,
    private val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            // The emptiness check is needed because lastIndex is -1 on an empty list.
            0 -> if (!list.isEmpty()) {
                list.removeAt(list.lastIndex)
            }
            else -> if (!list.isEmpty()) {
                list.removeAt(list.lastIndex)
            }
        }
        return
    }
}
