/*
 * Sends each value a flow emits to one of two targets, chosen by classId. Id 0 shows a toast on a
 * Context. Any other id installs a custom command-button layout on a
 * playback service's media session. Both ctx and value are cast per branch, so the element type of
 * the collected flow must match the instance's id. (The merged library branches, stylus
 * handwriting and a motion duration scale, stay with their libraries.)
 */
package app.sepia.music.ui

import android.content.Context
import android.widget.Toast

import androidx.media3.session.CommandButton

import app.sepia.music.player.PlaybackService

import kotlinx.coroutines.flow.FlowCollector

class RootSepiaRootCollector(private val ctx: Any, private val classId: Int) :
    FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (classId) {
            // A duration of 0 is Toast.LENGTH_SHORT, and value must be a String.
            0 -> Toast.makeText(ctx as Context?, value as String, 0).show()
            else -> {
                val layout = value as List<CommandButton>
                // If the service has no session yet, this returns without changes, and that layout
                // emission is lost.
                val session = (ctx as PlaybackService).session ?: return
                session.setCustomLayout(layout)
            }
        }
    }
}
