/*
 * Renders one playlist row in the add-to-playlist sheet. The row shows the cover, the name cut to
 * one line, and the song count, with the total duration added when there is one. Tapping the row
 * starts a coroutine in the caller's scope that runs AddToPlaylistCreate.run, which adds the given
 * songs to this playlist, hides the sheet and then calls onDismiss.
 */
package app.sepia.music.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.Song
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun AddToPlaylistItemContent(m: PlaylistMeta,scope: CoroutineScope,sheet: SheetState,onDismiss: () -> Unit,songs: List<Song>,act: SepiaRootActions,cs: ColorScheme) {
    Row(
        Modifier.fillMaxWidth().clickable {
            // A coroutine is needed because run suspends on the repository write and on the sheet
            // hide, and a click handler cannot suspend.
            scope.launch { AddToPlaylistCreate.run(m, songs, sheet, onDismiss) }
        }.padding(horizontal = 24.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        app.sepia.music.ui.Cover(m.cover, Modifier.size(44.dp), 12.dp)
        Spacer(Modifier.width(14.dp))
        Column(Modifier) {
            Text(m.playlist.name, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The suffix appears only for a positive total, so a playlist with totalDurationSec 0
            // shows just "12 songs".
            val add = if (m.totalDurationSec>0) " • "+app.sepia.music.ui.fmtDuration(m.totalDurationSec) else ""
            Text("${m.songCount} songs"+add, style = MaterialTheme.typography.bodySmall, color = cs.onSurfaceVariant)
        }
    }
}
