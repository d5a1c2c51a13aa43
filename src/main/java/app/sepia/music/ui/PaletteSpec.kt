/*
 * Immutable set of seven Compose colours. Equality, hashing and a readable toString all cover the
 * seven fields in declaration order.
 */
package app.sepia.music.ui

import androidx.compose.ui.graphics.Color

// A data class compares all seven colours exactly, hashes them with the 31-multiplier fold that
// starts from primary, and prints each as readable colour text; when adding a colour, keep the
// field order.
data class PaletteSpec(
    val primary: Color,
    val secondary: Color,
    val bgTop: Color,
    val bgBottom: Color,
    val surfaceVariant: Color,
    val onBg: Color,
    val onSurfaceVar: Color,
)
