/*
 * Loads a show's feed into the shared screen state. It sets loading and clears any old error
 * first, then stores the description and episodes, or a friendly message if the fetch throws.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import app.sepia.music.data.Song
import app.sepia.music.net.PodcastFeedResult
import app.sepia.music.net.PodcastShow
import app.sepia.music.net.PodcastsApi

suspend fun loadPodcastShow(show: PodcastShow, loading: MutableState<Boolean>, error: MutableState<String?>, desc: MutableState<String>, episodes: MutableState<List<Song>>) {
    loading.value = true
    error.value = null
    try {
        val result: PodcastFeedResult = PodcastsApi.fetchEpisodes(show, false)
        desc.value = result.description
        episodes.value = result.episodes
    } catch (e: Exception) {
        error.value = friendly(e)
    }
    // Runs after both success and a caught failure, so the loading flag is cleared either way.
    loading.value = false
}
