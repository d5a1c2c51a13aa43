/*
 * Renders a lyric card image off the main thread when the button is tapped, then hands the saved
 * file to the system share sheet. The shared rendering flag disables the button and drives its
 * content while the work runs. The selected lines and the story-ratio flag are read once, at tap
 * time, so later edits do not change a render already in progress.
 */
package app.sepia.music.ui

import android.content.Context
import android.content.Intent

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import app.sepia.music.data.Song

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The card renderer with its arguments named as this button passes them. */
private suspend fun renderAndSaveCard(useStory: Boolean, ctx: Context, song: Song, lines: List<String>, bgArgb1: Int, bgArgb2: Int, fgArgb: Int, accentArgb: Int) =
    renderAndSaveCard(ctx, song, lines, bgArgb1, bgArgb2, fgArgb, accentArgb, useStory)

internal class ShareLyricCardDialogButton(
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val song: Song,
    private val cardBg1: Color,
    private val cardBg2: Color,
    private val cardFg: Color,
    private val cardAccent: Color,
    private val onDismiss: () -> Unit,
    private val act: SepiaRootActions,
    private val rendering: MutableState<Boolean>,
    private val selectedLines: SnapshotStateList<String>,
    private val storyRatio: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            enabled = !rendering.value,
            onClick = {
                rendering.value = true
                scope.launch {
                    // Copies the snapshot list so the render sees a fixed set of lines. With
                    // nothing selected, one default caption is used instead.
                    val lines =
                        selectedLines.toList().ifEmpty { listOf("Now Playing on Sepia") }
                    val useStory = storyRatio.value
                    // Drawing and saving run on the IO dispatcher. A null URI is treated as
                    // failure.
                    val uri = withContext(Dispatchers.IO) {
                        renderAndSaveCard(
                            useStory = useStory,
                            ctx = ctx,
                            song = song,
                            lines = lines,
                            bgArgb1 = cardBg1.toArgb(),
                            bgArgb2 = cardBg2.toArgb(),
                            fgArgb = cardFg.toArgb(),
                            accentArgb = cardAccent.toArgb()
                        )
                    }
                    // The flag is cleared on both outcomes, which re-enables the button before the
                    // share sheet or the error toast appears.
                    rendering.value = false
                    if (uri != null) {
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "image/png"
                            putExtra(Intent.EXTRA_STREAM, uri)
                            // Lets the app that receives the share read the image through the
                            // returned URI.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        ctx.startActivity(Intent.createChooser(intent, "Share Lyric Card"))
                        // The dialog closes only once the chooser has started. On failure it stays
                        // open, so the user can try again.
                        onDismiss()
                    } else {
                        act.toast("Could not create share card")
                    }
                }
            },
            content = { DspSectionContent(4, rendering)(this) }
        )
    }
}
