/*
 * Records one song's place in a playlist, with its position and when it was added.
 */
package app.sepia.music.data

data class PlaylistSong(
    val playlistId: Long,
    val songId: String,
    val position: Int,
    val addedAt: Long,
)
