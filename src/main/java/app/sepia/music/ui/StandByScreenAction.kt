/*
 * Invoking this as a no-argument function writes a fixed value, chosen by the numeric action id,
 * into a shared state.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

/** Shared callback: the action id picks which value is written into the state. */
class StandByScreenAction(
    private val actionId: Int,
    private val state: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        // Ids 0 and 1 both write true; id 3 and any unlisted id write null.
        when (actionId) {
            0 -> state.value = true
            1 -> state.value = true
            2 -> state.value = false
            3 -> state.value = null
            else -> state.value = null
        }
    }
}
