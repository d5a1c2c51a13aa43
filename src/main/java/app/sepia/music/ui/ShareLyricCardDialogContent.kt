/*
 * Wraps the lyric share dialog and its fixed arguments in a composable function object that can be
 * passed as content.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import app.sepia.music.data.Song

internal class ShareLyricCardDialogContent(
    private val song: Song,
    private val lyrics: List<String>,
    private val selectedLines: List<String>,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke() {
        ShareLyricCardDialog(song, lyrics, selectedLines, onDismiss)
    }
}
