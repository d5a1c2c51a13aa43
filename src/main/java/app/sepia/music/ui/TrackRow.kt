/*
 * A search result song row; it plays through the root actions, so it waits for them.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable

import app.sepia.music.data.Song

/** A search result song: a tap plays it through the root actions. */
@Composable
fun TrackRow(song: Song, playing: Boolean, actions: SepiaRootActions, onMore: () -> Unit) {
    SongRow(song, { actions.play(song) }, onMore, active = playing)
}
