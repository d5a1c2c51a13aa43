/*
 * Pairs one play-history row's id and play time with its song.
 */
package app.sepia.music.data

data class HistoryWithSong(
    val entryId: Long,
    val playedAt: Long,
    val song: Song,
)
