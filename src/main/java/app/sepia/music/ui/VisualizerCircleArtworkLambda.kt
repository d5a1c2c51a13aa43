package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/** Runs [VisualizerCircleArtwork] again with the arguments it was first called with. */
fun visualizerCircleArtworkRestart(
    artworkKey: String,
    artSize: Dp,
    look: Look,
    isPlaying: Boolean,
    reactive: Boolean,
    levels: FloatArray
): @Composable () -> Unit = {
    VisualizerCircleArtwork(artworkKey, artSize, look, isPlaying, reactive, levels)
}
