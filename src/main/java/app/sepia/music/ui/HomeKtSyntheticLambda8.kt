/*
 * Stores up to five captured arguments plus a changed mask, and when invoked calls one composable
 * again: classId 0 runs SpeedDialGrid, 1 runs NameDialog, 2 runs PlaylistRow, and any other value
 * runs BentoStudioTile. The general constructor
 * lets the caller pick classId, while the constructor with typed parameters fixes it at 1. Each
 * branch casts the arg slots back to that composable's parameter types, so the slots must be
 * filled in the order that branch reads them or invoke throws ClassCastException.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.Song

/**
 * Recomposition restart block shared by several composables; [classId] selects which one
 * is called again with the captured arguments.
 */
class HomeKtSyntheticLambda8 {
    /**
     * Any value outside 0 to 2 falls to the else branch rather than raising an error.
     */
    val classId: Int
    val arg0: Any?
    val arg1: Any?
    val arg2: Any?
    val arg3: Any?
    val arg4: Any?
    val changed: Int

    constructor(arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?, changed: Int, classId: Int) {
        this.classId = classId
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
        this.arg4 = arg4
        this.changed = changed
    }

    // Restart block for SheetsKt.NameDialog; the first two texts are stored in swapped slots
    constructor(arg1: String, arg0: String, arg2: String, arg4: Function0<*>, arg3: Function1<*, *>, changed: Int) {
        // invoke case 1 also passes arg1 before arg0 and arg4 before arg3, so NameDialog receives
        // the texts and callbacks in this constructor's parameter order.
        this.classId = 1
        this.arg1 = arg1
        this.arg0 = arg0
        this.arg2 = arg2
        this.arg4 = arg4
        this.arg3 = arg3
        this.changed = changed
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // The current id is null while no song is loaded.
                SpeedDialGrid(
                    arg0 as List<Song>, arg1 as String?, arg2 as Set<String>, arg3 as (Song) -> Unit,
                    arg4 as (Song) -> Unit
                )
            }
            1 -> {
                NameDialog(
                    arg1 as String, arg0 as String, arg2 as String, arg4 as () -> Unit,
                    arg3 as (String) -> Unit
                )
            }
            2 -> {
                val onClick = arg3 as () -> Unit
                val modifier = arg4 as Modifier
                PlaylistRow(
                    arg0 as PlaylistMeta, arg1 as () -> Unit, arg2 as () -> Unit, onClick, modifier
                )
            }
            else -> {
                // In this branch arg3 is the Modifier and arg4 the click handler, the reverse of
                // how PlaylistRow uses those slots.
                val vector = arg0 as ImageVector
                val title = arg1 as String
                val modifier = arg3 as Modifier
                val onClick = arg4 as () -> Unit
                BentoStudioTile(vector, title, arg2 as String, modifier, onClick)
            }
        }
    }
}
