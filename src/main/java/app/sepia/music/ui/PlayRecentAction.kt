package app.sepia.music.ui

import androidx.compose.runtime.State
import app.sepia.music.Graph
import app.sepia.music.data.Song

// Plays the current list starting at the tapped position.
internal fun State<List<Song>>.PlayRecentAction(
    index: Int,
): () -> Unit = { Graph.player.playQueue(index, value) }
