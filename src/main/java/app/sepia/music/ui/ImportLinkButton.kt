/*
 * Renders the import dialog's confirm button, which starts the import through ImportLinkDialogAction
 * using the shared state holders.
 */
package app.sepia.music.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

@Composable
fun ImportLinkButton(
    scope: CoroutineScope,
    actions: SepiaRootActions,
    onDismiss: () -> Unit,
    running: MutableState<Boolean>,
    url: MutableState<String>,
    error: MutableState<String?>,
    status: MutableState<String>,
    done: MutableIntState,
    total: MutableIntState,
) {
    TextButton(
        onClick = remember(scope, actions, onDismiss) {
            ImportLinkDialogAction(scope, running, error, status, actions, onDismiss, url, done, total)
        },
        enabled = !running.value && url.value.isBlank().not(),
    ) { DspSectionContent(6, running)(this) }
}
