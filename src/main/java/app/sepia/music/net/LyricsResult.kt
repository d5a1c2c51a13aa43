/*
 * Bundles synced and plain lines with a source; it is empty only when both lists are.
 */
package app.sepia.music.net

data class LyricsResult(val synced: List<LyricLine>, val plain: List<LyricLine>, val source: String) {
    val isEmpty get() = synced.isEmpty() && plain.isEmpty()
}
