/*
 * Holds one immutable snapshot of player state, queue and audio details.
 */
package app.sepia.music.player

import app.sepia.music.data.Song

/**
 * Data class, so copy() can derive a new snapshot changing single fields.
 */
data class PlayerUi(
    val song: Song?,
    val playing: Boolean,
    val buffering: Boolean,
    val hasNext: Boolean,
    val hasPrev: Boolean,
    val shuffle: Boolean,
    val repeat: Int,
    val queue: List<Song>,
    val index: Int,
    val qualityLabel: String,
    val isLossless: Boolean,
    val audioSessionId: Int,
)
