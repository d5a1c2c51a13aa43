/*
 * Shares a replay card by rendering it as an image in the background and opening the system share
 * chooser on the result. Colours are converted to ARGB ints and the story flag is read before the
 * render starts. Once the render finishes, the rendering flag is cleared on both the success and
 * failure paths. A missing URI leads to a toast instead of a chooser.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * The Share handler: renders the replay card in the background, then opens the share
 * chooser for the PNG, or reports a failure if no card could be created.
 */
internal suspend fun shareReplayCard(
    ctx: android.content.Context,
    totalPlays: Int, totalDurationSec: Long, topArtist: String,
    topSongs: List<app.sepia.music.data.Song>,
    cardBg1: Color, cardBg2: Color, cardFg: Color, cardAccent: Color,
    dismiss: () -> Unit, act: SepiaRootActions, isStory: MutableState<Boolean>,
    rendering: MutableState<Boolean>,
) {
    // Snapshot the inputs before handing them to the background render.
    val sTotalPlays = totalPlays
    val sAvgDurationSec = totalDurationSec
    val sTopArtist = topArtist
    // Only the first three songs reach the card; a shorter list is passed through unchanged.
    val sTopSongs = topSongs.take(3)
    val sBg1 = cardBg1.toArgb()
    val sBg2 = cardBg2.toArgb()
    val sFg = cardFg.toArgb()
    val sAccent = cardAccent.toArgb()
    // The story flag is read once, so changing it while the card renders does not change the
    // card's format.
    val sStory = isStory.value
    val uri = renderAndSaveReplayCard(
        story = sStory, totalPlays = sTotalPlays, totalDurationSec = sAvgDurationSec,
        topArtist = sTopArtist, topSongs = sTopSongs,
        bgTop = sBg1, bgBottom = sBg2, fg = sFg, accent = sAccent, ctx = ctx,
    )
    // Cleared on both outcomes so the Share button's rendering check lets it be pressed again.
    rendering.value = false
    if (uri != null) {
        val send = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
            type = "image/png"; putExtra(android.content.Intent.EXTRA_STREAM, uri)
            // Without this grant, the receiving app could not open the content URI in
            // EXTRA_STREAM.
            addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        ctx.startActivity(android.content.Intent.createChooser(send, "Share Sepia Replay"))
        // The dialog closes only after the chooser opens; on failure it stays open and a toast is
        // shown instead.
        dismiss()
    } else act.toast("Could not create replay card")
}
