/*
 * Defines Room's play_history table, indexed on playedAt for time-ordered queries.
 */
package app.sepia.music.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** Persistent record of a song being started. */
@Entity(
    tableName = "play_history",
    indices = [Index("playedAt"), Index("songId")],
)
data class PlayHistoryEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val songId: String,
    val playedAt: Long,
)
