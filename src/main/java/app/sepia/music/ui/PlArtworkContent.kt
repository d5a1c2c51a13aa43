/*
 * Redraws track artwork in one of three styles as a composable body: kind 0 uses
 * GlassCircleArtwork, kind 1 uses VinylTurntableArtwork, and any other kind uses
 * AnimatedArtwork. The decoration field holds a Look for the first two and a Modifier for
 * the last, and it is cast back on each invoke.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class PlArtworkContent private constructor(
    private val kind: Int,
    private val artwork: String,
    private val size: Dp,
    private val decoration: Any,
    private val active: Boolean,
    private val changed: Int,
) {

    /**
     * Only kinds 0 and 1 read decoration as a Look, so this constructor pairs with those kinds.
     */
    constructor(artwork: String, size: Dp, look: Look, active: Boolean, changed: Int, kind: Int) :
        this(kind, artwork, size, look, active, changed)

    /**
     * Always uses kind 2, so the Modifier reaches AnimatedArtwork. Its argument order
     * differs from the Look constructor's, with active coming before the modifier.
     */
    constructor(artwork: String, size: Dp, active: Boolean, modifier: Modifier, changed: Int) :
        this(2, artwork, size, modifier, active, changed)

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> GlassCircleArtwork(
                artwork,
                size,
                decoration as Look,
                active,
            )
            1 -> VinylTurntableArtwork(
                artwork,
                size,
                decoration as Look,
                active,
            )
            else -> AnimatedArtwork(
                artwork,
                size,
                active,
                decoration as Modifier,
            )
        }
    }
}
