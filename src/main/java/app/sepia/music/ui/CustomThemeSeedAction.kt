/*
 * Turns one base colour into two seed colours, passing them to the primary and top-background
 * callbacks when invoked as a no-argument function.
 * Those are its onPrimary and onBgTop slots; the live preview's harmonize pill fills them with the
 * text and card slot setters, so it seeds those slots from the top background this way.
 */
package app.sepia.music.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance

/**
 * Seeds two slot colours from the brightness of [base]: a contrasting near-black
 * or near-white colour, and [base] nudged 10% towards black or white.
 */
internal class CustomThemeSeedAction(
    private val base: Color,
    private val onPrimary: (Color) -> Unit,
    private val onBgTop: (Color) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Luminance exactly 0.5 counts as dark, so it gets the light contrast colour and is
        // lightened.
        val isLight = base.luminance() > 0.5f
        // Dark colour on a light base, light colour on a dark base.
        onPrimary(if (isLight) Color(0xFF1A1412) else Color(0xFFF6EFE8))
        // A fraction of 0.10 keeps the result close to base.
        onBgTop(lerp(base, if (isLight) Color.Black else Color.White, 0.10f))
    }
}
