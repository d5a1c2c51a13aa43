/*
 * Sets loading, waits for the lyrics lookup, stores its result, then clears loading.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import app.sepia.music.Graph
import app.sepia.music.data.Song
import app.sepia.music.net.LyricsResult

/** Fetches the lyrics of [song] into [result], flagging [loading] while it runs. */
suspend fun loadLyrics(song: Song, loading: MutableState<Boolean>, result: MutableState<LyricsResult?>) {
    loading.value = true
    result.value = Graph.lyrics.getLyrics(song)
    loading.value = false
}
