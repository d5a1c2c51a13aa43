/*
 * Stores the arguments for one of two composables, CoverCard or PlQuickChip, with kind set by
 * whichever public constructor is used. first and second are held as Any and cast back in invoke.
 * The private primary constructor keeps callers from pairing a kind with argument types that would
 * fail those casts.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

internal class CardChipLambda private constructor(
    private val text: String,
    private val first: Any,
    private val second: Any,
    private val flag: Boolean,
    private val onClick: Function0<Unit>,
    private val changed: Int,
    private val flags: Int,
    private val kind: Int,
) {

    /**
     * Kind 0 stores two strings for CoverCard.
     */
    constructor(
        text: String,
        first: String,
        second: String,
        flag: Boolean,
        onClick: Function0<Unit>,
        changed: Int,
        flags: Int,
    ) : this(text, first, second, flag, onClick, changed, flags, 0)

    /**
     * Kind 1 stores the Look in first and the ImageVector in second for PlQuickChip.
     */
    constructor(
        text: String,
        flag: Boolean,
        look: Look,
        vector: ImageVector,
        onClick: Function0<Unit>,
        changed: Int,
        flags: Int,
    ) : this(text, look, vector, flag, onClick, changed, flags, 1)

    @Composable
    operator fun invoke() {
        when (kind) {
            // CoverCard takes flag after the two strings, while PlQuickChip takes it before the
            // Look and vector.
            0 -> CoverCard(text, first as String, second as String, flag, onClick)
            else -> PlQuickChip(text, flag, first as Look, second as ImageVector, onClick)
        }
    }

}
