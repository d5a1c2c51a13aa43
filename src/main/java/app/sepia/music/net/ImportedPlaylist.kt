/*
 * Plain value holder pairing a playlist name with its songs.
 */
package app.sepia.music.net

data class ImportedPlaylist(
    val name: String,
    val songs: List<Track>,
)
