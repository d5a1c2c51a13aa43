/*
 * Click handler that sets act.menuTarget for a song. The playlist id is dest.arg as a Long only
 * when isPlaylist is set.
 */
package app.sepia.music.ui

import app.sepia.music.data.Song

internal class SongMenuAction(
    private val act: SepiaRootActions, private val song: Song, private val isPlaylist: Boolean,
    private val dest: Dest.Songs,
) : Function0<Unit> {
    override fun invoke() {
        act.menuTarget = MenuTarget(song, playlistId = if (isPlaylist) dest.arg.toLongOrNull() else null)
    }
}
