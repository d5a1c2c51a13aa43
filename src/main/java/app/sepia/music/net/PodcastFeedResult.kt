/*
 * Holds a podcast feed's description together with its episodes as songs.
 */
package app.sepia.music.net

import app.sepia.music.data.Song

data class PodcastFeedResult(val description: String, val episodes: List<Song>)
