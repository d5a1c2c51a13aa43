/*
 * Restarts a screen composable using the composer passed as the first argument, and ignores the
 * second argument. It forwards the stored LazyListState and a changed mask derived from the stored
 * one.
 */
package app.sepia.music.ui

import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import coil.util._Bitmaps

/** Recomposes one of the list screens; [classId] picks home, library or YouTube. */
class HomeComposableLambda(
    val listState: LazyListState,
    val changed: Int,
    val classId: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composerImpl = o as ComposerImpl
        when (classId) {
            0 -> {
                // Bit 0 is forced on before the mask goes through updateChangedFlags, so a stored
                // mask of 0 goes in as 1. The three branches differ only in which screen they
                // call.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                HomeScreen(listState, composerImpl, updateChangedFlags)
                return Unit
            }
            1 -> {
                val updateChangedFlags2 = AnchoredGroupPath.updateChangedFlags(changed or 1)
                _Bitmaps.LibraryScreen(listState, composerImpl, updateChangedFlags2)
                return Unit
            }
            else -> {
                val updateChangedFlags3 = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // Any classId other than 0 or 1 reaches this branch.
                ActivityResultContracts.OpenDocument.YouTubeScreen(listState, composerImpl, updateChangedFlags3)
                return Unit
            }
        }
    }
}
