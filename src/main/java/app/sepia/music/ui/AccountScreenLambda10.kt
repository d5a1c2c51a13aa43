/*
 * Wraps a click action that launches one cloud backup coroutine in the captured scope and returns
 * without waiting. Both constructors take the same values and differ only in where act and toast
 * sit. The order (scope, state, toast, act) selects the restore from the Gist and (scope, state,
 * act, toast) the sync to it, so swapping those two arguments at a call site silently switches the
 * operation. state holds the Gist token and toast the Gist id.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AccountScreenLambda10 private constructor(
    private val classId: Int,
    private val scope: CoroutineScope,
    private val state: MutableState<*>,
    private val act: SepiaRootActions,
    private val toast: MutableState<*>,
) : () -> Unit {

    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        toast: MutableState<*>,
        act: SepiaRootActions,
    ) : this(
        classId = 1,
        scope = scope,
        state = state,
        act = act,
        toast = toast,
    )

    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        act: SepiaRootActions,
        toast: MutableState<*>,
    ) : this(
        classId = 0,
        scope = scope,
        state = state,
        act = act,
        toast = toast,
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            0 -> scope.launch {
                syncToCloudGist(state as MutableState<String>, toast as MutableState<String>, act)
            }

            else -> scope.launch {
                restoreFromCloudGist(state as MutableState<String>, toast as MutableState<String>, act)
            }
        }
    }
}
