/*
 * Submits the account form through the shared repository. It calls signUp with name, email and
 * password, or login with email and password, depending on isSignUp. It must run in a coroutine,
 * and it expects busy to have been set beforehand, since it sets busy to false on every outcome.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import app.sepia.music.Graph
import app.sepia.music.data.UserAccount

internal suspend fun submitAccount(
    isSignUp: MutableState<Boolean>,
    name: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>,
    busy: MutableState<Boolean>,
    act: SepiaRootActions,
    errorMsg: MutableState<String?>,
) {
    val r: Result<UserAccount> = if (isSignUp.value) {
        Graph.repo.signUp(name.value, email.value, password.value)
    } else {
        Graph.repo.login(email.value, password.value)
    }
    busy.value = false
    // Success clears the stored password and toasts a message. The sign-up or welcome wording
    // depends on isSignUp as read after the call.
    r.onSuccess { account ->
        password.value = ""
        act.toast(
            if (isSignUp.value) "Account created & saved to Downloads/Sepia/" else "Welcome back, " + account.displayName,
        )
    }
    val exception = r.exceptionOrNull()
    if (exception != null) {
        // A failure without a message falls back to the generic text. A message starting with "No
        // account found" gets restore guidance appended in errorMsg, while the toast always shows
        // the message alone.
        val message = exception.message ?: "Authentication failed"
        errorMsg.value = if (message.startsWith("No account found")) {
            "$message. If you cleared app data or reinstalled, tap \"Restore from Backup\" below and pick your file from Downloads/Sepia/."
        } else {
            message
        }
        act.toast(message)
    }
}
