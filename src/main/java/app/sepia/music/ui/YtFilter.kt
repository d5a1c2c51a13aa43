/*
 * The filters of the YouTube audio search, each with the YouTube content filter it asks for.
 */
package app.sepia.music.ui

enum class YtFilter(val apiFilter: String) {
    ALL("all"),
    VIDEOS("videos"),
    PODCASTS("videos"),
    PLAYLISTS("playlists"),
}
