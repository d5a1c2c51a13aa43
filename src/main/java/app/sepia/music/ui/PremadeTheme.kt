/*
 * Describes a selectable theme with light and dark palettes, grouped by category.
 */
package app.sepia.music.ui

data class PremadeTheme(
    val id: String,
    val name: String,
    val tagline: String,
    val light: PaletteSpec,
    val dark: PaletteSpec,
    val category: String,
)
