/*
 * Fills the podcasts hub by searching for shows matching the second value of the selected category
 * pair. Loading and error are set around the call in the same way as the show loader.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import app.sepia.music.net.PodcastShow
import app.sepia.music.net.PodcastsApi

suspend fun loadPodcastsHub(loading: MutableState<Boolean>, error: MutableState<String?>, category: MutableState<Pair<String, String>>, shows: MutableState<List<PodcastShow>>) {
    loading.value = true
    error.value = null
    try {
        shows.value = PodcastsApi.searchShows(category.value.second)
    } catch (e: Exception) {
        // On failure, shows keeps its previous list, and only the error message changes.
        error.value = friendly(e)
    }
    loading.value = false
}
