/*
 * The exports screen: every playlist with whether it was exported; a tap writes that playlist to
 * a JSON file the user picks, "Export all" writes them all to one, and "Import" reads playlists
 * back from such a file.
 */
package app.sepia.music.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FileDownload
import androidx.compose.material.icons.rounded.FileUpload
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.sepia.music.Graph
import app.sepia.music.data.PlaylistMeta

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The suppression covers the cast of NameDialogActions(...) to () -> Unit below; a cast to a
 * function type is checked only against its erased type at runtime.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ExportsScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val act = LocalActions.current
    // Starts as an empty list until the repository emits, and stops collecting while the lifecycle
    // is below STARTED, so the list and the empty hint can briefly show no playlists.
    val playlists by Graph.repo.playlists.collectAsStateWithLifecycle(emptyList())
    // The playlist being exported; null exports them all.
    val exportTarget = remember { mutableStateOf<PlaylistMeta?>(null) }
    // The callback reads exportTarget only when the file has been chosen, so a caller must set the
    // target before launching; a null uri (the picker was cancelled) writes nothing.
    val export = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) {
            // A target turns into a one-element list, and null falls back to every playlist in
            // list order; e.g. a target with id 7 gives ["7"], while no target with ids 3 and 5
            // gives ["3", "5"].
            val ids = (exportTarget.value?.let { listOf(it) } ?: playlists).map { it.playlist.id.toString() }
            // The write runs on Graph.scope with the IO dispatcher, so it is not tied to this
            // screen's composition and keeps going if the user leaves.
            Graph.scope.launch(Dispatchers.IO) { exportPlaylists(ids, ctx, uri, act) }
        }
    }
    val import = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument(), ListScreenUriCallback(ctx, act))
    val cs = MaterialTheme.colorScheme
    Column(Modifier.fillMaxSize()) {
        TopBar("Exports", onBack)
        LazyColumn(contentPadding = PaddingValues(bottom = 160.dp)) {
            item {
                Row(Modifier.padding(horizontal = 20.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // remember(export) builds the action once per launcher, so the button gets the
                    // same click object on every recomposition.
                    ActionButton("Export all", Icons.Rounded.FileUpload, true, remember(export) { NameDialogActions(export, 2, exportTarget) as () -> Unit })
                    ActionButton("Import", Icons.Rounded.FileDownload, false, remember(import) { pickJsonFile(import) })
                }
            }
            item { NameDialogContent("Your playlists", 1)(this) }
            // The hint also shows before the first emission, because the collected list starts
            // empty.
            if (playlists.isEmpty()) item { EmptyHint("No playlists to export yet.") }
            playlistItems(playlists, export, exportTarget, cs)
        }
    }
}
