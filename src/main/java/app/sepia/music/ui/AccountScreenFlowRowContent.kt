/*
 * Places the account form's two action buttons in a flow row: one submits the form and one opens a
 * document picker for a backup file. The submit label is derived from busy first, then isSignUp.
 * Its click sets busy before launching submitAccount, which clears busy again when the call ends.
 */
package app.sepia.music.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun FlowRowScope.AccountScreenFlowRowContent(
    scope: CoroutineScope,
    act: SepiaRootActions,
    restoreBackupLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    busy: MutableState<Boolean>,
    isSignUp: MutableState<Boolean>,
    errorMsg: MutableState<String?>,
    name: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>,
) {
    val type = if (busy.value) "Please wait..." else (if (isSignUp.value) "Create Account" else "Log In")
    ActionButton(type, Icons.Filled.Person, true) {
        busy.value = true
        // errorMsg is cleared first so an earlier failure does not stay visible during the new
        // attempt.
        errorMsg.value = null
        scope.launch {
            submitAccount(isSignUp, name, email, password, busy, act, errorMsg)
        }
    }
    ActionButton("Restore from Backup", Icons.Filled.FolderOpen, false) {
        restoreBackupLauncher.launch(arrayOf("*/*"))
    }
}
