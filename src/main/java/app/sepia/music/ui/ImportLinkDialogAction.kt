/*
 * A no-argument callback that fits wherever a () -> Unit is expected. It resets the dialog state
 * for a new link import, then launches in the given scope. All of its inputs are Compose state
 * holders, so the dialog recomposes as they change.
 * The launched coroutine runs the import, importLinkPlaylist.
 */
package app.sepia.music.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ImportLinkDialogAction(private val scope: CoroutineScope,private val loading: androidx.compose.runtime.MutableState<Boolean>,private val error: androidx.compose.runtime.MutableState<String?>,private val status: androidx.compose.runtime.MutableState<String>,private val act: SepiaRootActions,private val onDismiss: () -> Unit,private val link: androidx.compose.runtime.MutableState<String>,private val counter1: androidx.compose.runtime.MutableIntState,private val counter2: androidx.compose.runtime.MutableIntState) : Function0<Unit> {
    override fun invoke() {
        // The old error is cleared before loading starts, so a message from the previous attempt
        // is not shown during the new one.
        loading.value = true; error.value = null; status.value = "Connecting..."
        scope.launch { importLinkPlaylist(act, onDismiss, link, counter1, counter2, status, loading, error) }
    }
}
