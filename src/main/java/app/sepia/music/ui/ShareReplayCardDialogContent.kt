/*
 * Wraps the replay share dialog and its fixed arguments in a composable function object that can
 * be passed as content.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable

internal class ShareReplayCardDialogContent(
    private val count: Int,
    private val durationMs: Long,
    private val title: String,
    private val lines: List<String>,
    private val onDismiss: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ShareReplayCardDialog(count, durationMs, title, lines, onDismiss)
    }
}
