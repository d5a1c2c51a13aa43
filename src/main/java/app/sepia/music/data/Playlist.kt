package app.sepia.music.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A user-named collection of songs. */
@Entity(tableName = "playlists")
data class Playlist(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val createdAt: Long,
    // Time of the last export of this playlist; 0 by default.
    val exportedAt: Long = 0,
)
