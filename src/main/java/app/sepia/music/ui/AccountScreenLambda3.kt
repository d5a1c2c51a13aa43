/*
 * Holds two states and a classId that picks one of four fixed updates when invoked. Ids 0 and 1
 * set state to true or false and clear otherState to null. Id 2 and every other id pass state with
 * false to the _Contexts helper and then set otherState to true.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import coil.util._Contexts

internal class AccountScreenLambda3(
    private val state: MutableState<Any?>,
    private val otherState: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {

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
                _Contexts.`_access$SongListHost$lambda$33`(state, false)
                val boolean = true
                otherState.value = boolean
            }

            else -> {
                _Contexts.`_access$SongListHost$lambda$33`(state, false)
                val boolean = true
                otherState.value = boolean
            }
        }
    }
}
