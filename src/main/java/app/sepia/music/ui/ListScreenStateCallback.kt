/*
 * Callbacks that write Compose state. Given true, one closes the detail view and bumps an exit
 * counter. The other stores a chosen string and clears the pending value.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

internal class ListScreenStateCallback(
    val detailOpen: androidx.compose.runtime.MutableState<Boolean>,
    val exitSignal: androidx.compose.runtime.MutableState<Int>,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) { detailOpen.value = false; exitSignal.value += 1 }
    }
}

internal class ListScreenChoiceCallback<T>(
    val choice: MutableState<String>,
    val pending: MutableState<T?>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        choice.value = value
        pending.value = null
    }
}
