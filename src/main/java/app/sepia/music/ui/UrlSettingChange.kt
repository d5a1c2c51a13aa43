/*
 * Handles a text field's value change. It stores the new text in the shared state, so the field
 * shows it, and then saves it to prefs. Selector 0 writes pipedUrl, and any other selector writes
 * losslessServerUrl.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import app.sepia.music.data.Prefs

class UrlSettingChange(private val prefs: Prefs, private val state: MutableState<String>, private val classId: Int) : (String) -> Unit {

    override fun invoke(p1: String) {
        when (classId) {
            0 -> {
                val it: String = p1.toString()
                state.value = it
                prefs.pipedUrl = it
            }
            else -> {
                val it: String = p1.toString()
                state.value = it
                prefs.losslessServerUrl = it
            }
        }
    }
}
