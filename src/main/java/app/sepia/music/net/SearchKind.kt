/*
 * The kinds of search the app runs, each with the YouTube content filter that its search page
 * asks for.
 */
package app.sepia.music.net

enum class SearchKind(val filter: String) {
    Songs("music_songs"),
    Videos("music_videos"),
    Albums("music_albums"),
    Podcasts("music_playlists"),
}
