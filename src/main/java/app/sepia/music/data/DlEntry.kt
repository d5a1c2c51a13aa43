/*
 * Bundles a song's download record: file path, state code, progress, size and creation time.
 */
package app.sepia.music.data

data class DlEntry(
    val songId: String,
    val path: String,
    val state: Int,
    val progress: Int,
    val size: Long,
    val createdAt: Long,
)
