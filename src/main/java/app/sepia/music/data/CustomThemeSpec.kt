/*
 * Holds a custom theme's id, display name and five colour values stored as Long.
 */
package app.sepia.music.data

data class CustomThemeSpec(
    val id: String,
    val name: String,
    val primary: Long,
    val bgTop: Long,
    val bgBottom: Long,
    val surface: Long,
    val onBg: Long,
)
