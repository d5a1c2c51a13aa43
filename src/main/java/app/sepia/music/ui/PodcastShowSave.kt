/*
 * Flips a show's saved subscription in the repository, storing the current description and time,
 * then toasts which way it went.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import app.sepia.music.Graph
import app.sepia.music.data.SavedPodcast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun togglePodcastSave(d: Dest.PodcastShow, desc: MutableState<String>, act: SepiaRootActions) {
    val savedNow = Graph.repo.togglePodcast(SavedPodcast(d.feedUrl, d.title, d.author, d.thumb, desc.value, System.currentTimeMillis()))
    // The toast is posted on the main dispatcher, whatever dispatcher the caller runs on.
    withContext(Dispatchers.Main) {
        act.toast(if (savedNow) "Subscribed to ${d.title}" else "Unsubscribed")
    }
}
