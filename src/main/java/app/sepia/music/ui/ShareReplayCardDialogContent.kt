/*
 * Wraps the replay share dialog and its fixed arguments in a composable function object that can
 * be passed as content.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import app.sepia.music.data.Song

internal class ShareReplayCardDialogContent(
    private val count: Int,
    private val durationSec: Long,
    private val title: String,
    private val lines: List<Song>,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke() {
        ShareReplayCardDialog(count, durationSec, title, lines, onDismiss)
    }
}
