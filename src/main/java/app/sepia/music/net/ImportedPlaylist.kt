/*
 * Plain value holder pairing a playlist name with its songs.
 */
package app.sepia.music.net

import app.sepia.music.data.Song

data class ImportedPlaylist(
    val name: String,
    val songs: List<Song>,
)
