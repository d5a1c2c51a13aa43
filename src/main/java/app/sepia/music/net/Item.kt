/*
 * Defines a closed set of entry kinds, so a `when` over Item must handle all four cases.
 */
package app.sepia.music.net

import app.sepia.music.data.Song

/** A track, artist, group or podcast entry. */
sealed interface Item {
    data class Track(val song: Song) : Item
    data class Artist(val name: String, val thumb: String?) : Item
    /**
     * The album flag tells album groups apart from other groups with this shape.
     */
    data class Group(val title: String, val subtitle: String, val url: String, val thumb: String?, val album: Boolean) : Item
    data class Podcast(val show: PodcastShow) : Item
}
