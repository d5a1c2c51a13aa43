/*
 * Builds a click handler that marks this playlist as the one being renamed.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

import app.sepia.music.data.PlaylistMeta

fun renameAction(meta: PlaylistMeta, renaming: MutableState<PlaylistMeta?>): () -> Unit = {
    renaming.value = meta
}
