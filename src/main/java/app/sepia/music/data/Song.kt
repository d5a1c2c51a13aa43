/*
 * Immutable track record pairing catalogue metadata with listening state: likes, play counts and
 * library membership.
 */
package app.sepia.music.data

/**
 * Only id, title and artist lack defaults.
 */
data class Song(
    val id: String,
    val title: String,
    val artist: String,
    val album: String? = null,
    val durationSec: Long = 0,
    val thumb: String? = null,
    val localUri: String? = null,
    val liked: Boolean = false,
    val likedAt: Long = 0,
    val lastPlayed: Long = 0,
    val playCount: Int = 0,
    val inLibrary: Boolean = false
)
