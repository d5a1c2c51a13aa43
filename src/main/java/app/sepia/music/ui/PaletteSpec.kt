/*
 * Immutable set of seven Compose colours held as packed longs. Equality, hashing and a readable
 * toString all cover the seven fields in declaration order.
 */
package app.sepia.music.ui

import androidx.compose.ui.graphics.Color

// As a data class it compares the packed values, so two specs are equal only when all seven
// colours match exactly.
// Its hashCode:
// A standard 31-multiplier fold that starts from primary; e.g. if primary hashes to 1,
// secondary to 2 and the rest to 0, the result is 33 * 31^5. When adding a colour, change
// only this parameter list (equals, hashCode and toString follow it) and keep the field order.
// toString renders each packed value as readable colour text rather than the
// bare long.
data class PaletteSpec(
    val primary: Color,
    val secondary: Color,
    val bgTop: Color,
    val bgBottom: Color,
    val surfaceVariant: Color,
    val onBg: Color,
    val onSurfaceVar: Color,
)
