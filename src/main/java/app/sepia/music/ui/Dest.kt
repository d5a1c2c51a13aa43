/*
 * Lists the screens the app can navigate to, as a closed set that a when over Dest can cover
 * without an else branch.
 */
package app.sepia.music.ui

/** A navigation destination. */
sealed interface Dest {
    data object Podcasts : Dest
    data object Exports : Dest
    data object Settings : Dest
    /**
     * Data classes compare by value, so two destinations with equal arguments are equal.
     */
    data class PodcastShow(val feedUrl: String, val title: String, val author: String, val thumb: String?) : Dest
    data class Songs(val kind: String, val arg: String, val title: String) : Dest
    data object History : Dest
    data object Account : Dest
    data object ThemeStudio : Dest
    data object Dsp : Dest
    data object StandBy : Dest
}
