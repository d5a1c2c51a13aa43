/*
 * Function object that, when invoked, selects one fixed card style by writing it into shared
 * state.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

internal class ShareCardStyleSetter(
    private val style: CardStyle,
    private val state: MutableState<CardStyle>
) : Function0<Unit> {
    override fun invoke() {
        state.value = style
    }
}
