/*
 * A podcast show: feed URL, title, author, optional thumbnail and genre.
 */
package app.sepia.music.net

data class PodcastShow(val feedUrl: String, val title: String, val author: String, val thumb: String?, val genre: String)
