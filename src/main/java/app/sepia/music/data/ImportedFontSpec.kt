/*
 * A font file the user imported: its id, display name and the path of the copied file.
 */
package app.sepia.music.data

data class ImportedFontSpec(
    val id: String,
    val name: String,
    val path: String,
)
