package app.sepia.music.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.Song
import kotlinx.coroutines.CoroutineScope

/**
 * Lays out the sheet body: a title, a "New playlist" row, then one AddToPlaylistItemContent per
 * entry in lists. Every row gets the same scope, sheet, dismiss callback and songs. Because
 * lists.value is read during composition, replacing the list recomposes the rows.
 */
@Composable
internal fun AddToPlaylistSheetContent(lists: MutableState<List<PlaylistMeta>>,scope: CoroutineScope,sheet: SheetState,onDismiss: () -> Unit,songs: List<Song>,act: SepiaRootActions,cs: ColorScheme,creating: MutableState<Boolean>) {
    Column(Modifier.navigationBarsPadding().padding(bottom = 12.dp)) {
        Text("Add to playlist", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp))

        // This row only sets the creating flag, so the new playlist is made by whatever code
        // observes that state.
        MenuRow(Icons.Default.Add, "New playlist") { creating.value = true }
        // The height cap keeps a long list scrolling inside the sheet instead of growing past
        // 340dp.
        LazyColumn(Modifier.heightIn(max = 340.dp)) {
            // No key is given, so rows are tracked by their position in the list.
            items(lists.value) { m ->
                AddToPlaylistItemContent(m, scope, sheet, onDismiss, songs, act, cs)
            }
        }
    }
}
