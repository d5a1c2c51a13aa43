package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import app.sepia.music.Graph
import app.sepia.music.data.Song

// Plays the current list starting at the tapped position.
internal fun MutableState<List<Song>>.PlayRecentAction(
    index: Int,
): () -> Unit = { Graph.player.playQueue(index, value) }
