package app.sepia.music.data

/** A playlist together with its song count, cover and total duration. */
data class PlaylistMeta(
    val playlist: Playlist,
    val songCount: Int,
    val cover: String?,
    val totalDurationSec: Long,
)
