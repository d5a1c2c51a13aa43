/*
 * Redraws track artwork in one of three styles as a composable body: kind 0 uses
 * GlassCircleArtwork_uFdPcIQ, kind 1 uses VinylTurntableArtwork_uFdPcIQ, and any other kind uses
 * AnimatedArtwork_DzVHIIc. The decoration field holds a Look for the first two and a Modifier for
 * the last, and it is cast back on each invoke.
 */
package app.sepia.music.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class PlArtworkContent private constructor(
    private val kind: Int,
    private val artwork: String,
    private val size: Float,
    private val decoration: Any,
    private val active: Boolean,
    private val changed: Int,
) : Function2<ComposerImpl, Int, Unit> {

    /**
     * Only kinds 0 and 1 read decoration as a Look, so this constructor pairs with those kinds.
     */
    constructor(artwork: String, size: Float, look: Look, active: Boolean, changed: Int, kind: Int) :
        this(kind, artwork, size, look, active, changed)

    /**
     * Always uses kind 2, so the Modifier reaches AnimatedArtwork_DzVHIIc. Its argument order
     * differs from the Look constructor's, with active coming before the modifier.
     */
    constructor(artwork: String, size: Float, active: Boolean, modifier: Modifier, changed: Int) :
        this(2, artwork, size, modifier, active, changed)

    override fun invoke(composer: ComposerImpl, flags: Int) {
        when (kind) {
            0 -> GlassCircleArtwork_uFdPcIQ(
                artwork,
                size,
                decoration as Look,
                active,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 0x1)
            )
            1 -> VinylTurntableArtwork_uFdPcIQ(
                artwork,
                size,
                decoration as Look,
                active,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 0x1)
            )
            else -> AnimatedArtwork_DzVHIIc(
                artwork,
                size,
                active,
                decoration as Modifier,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 0x1)
            )
        }
    }
}
