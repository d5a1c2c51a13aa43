/*
 * Runs the pending pre-open callback, then opens the Dest.Dsp destination.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

internal fun openDestinationAction(beforeOpen: MutableState<() -> Unit>, actions: SepiaRootActions): () -> Unit = {
    beforeOpen.value()
    actions.open(Dest.Dsp)
}
