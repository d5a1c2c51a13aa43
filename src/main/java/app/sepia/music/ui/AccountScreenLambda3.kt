/*
 * Holds two states and a classId that picks one of four fixed updates when invoked. Ids 0 and 1
 * set state to true or false and clear otherState to null. Id 2 and every other id set state to
 * false and then set otherState to true.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

internal class AccountScreenLambda3(
    state: MutableState<*>,
    otherState: MutableState<*>,
    private val classId: Int,
) : () -> Unit {
    // The states are written with the values below whatever their declared value types.
    @Suppress("UNCHECKED_CAST") private val state = state as MutableState<Any?>
    @Suppress("UNCHECKED_CAST") private val otherState = otherState as MutableState<Any?>

    override fun invoke() {
        when (classId) {
            0 -> {
                state.value = true
                otherState.value = null
            }

            1 -> {
                state.value = false
                otherState.value = null
            }

            2 -> {
                state.value = false
                val boolean = true
                otherState.value = boolean
            }

            else -> {
                state.value = false
                val boolean = true
                otherState.value = boolean
            }
        }
    }
}
