/*
 * Handles a tap with no arguments by opening one of two fixed profile addresses through the URI
 * handler. classId 0 picks the first, and any other value picks the second. Any Throwable from
 * openUri is swallowed, so a failed open does nothing.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.platform.AndroidUriHandler

class ProfileLinkOpen(scope: ColumnScope, private val uriHandler: AndroidUriHandler, private val classId: Int) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> try {
                uriHandler.openUri("https://instagram.com/example_profile_one")
            } catch (ignored: Throwable) {
            }
            else -> try {
                uriHandler.openUri("https://instagram.com/example_profile_two")
            } catch (ignored: Throwable) {
            }
        }
    }
}
