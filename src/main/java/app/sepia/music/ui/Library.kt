/*
 * The Library page and its pieces. LibraryScreen follows the repository's playlists, library
 * songs and counts, and fills its list through LibraryKt$$ExternalSyntheticLambda1: the header,
 * the tabs (playlists, songs, albums, artists), the tiles with their counts, the smart mixes and
 * the playlists. It also holds the dialogs that the list opens: a new playlist, import from a
 * link, rename and delete. The rows and cards it draws (LibraryTile, PlaylistRow, LibPlaylistCard,
 * MixCard), the name dialog, the import dialog and the add-to-playlist sheet are here too.
 */
package app.sepia.music.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.sepia.music.Graph
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.Song

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The suppression covers the casts of the untyped states to MutableState<Int> and List<Song>, and
 * of lambda objects to function types, none of which are checked beyond their erased types.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun LibraryScreen(listState: LazyListState) {
    val ctx = LocalContext.current
    val act = LocalActions.current
    // Kept as a State object rather than a delegate, because it is handed to the list builder,
    // which reads it there.
    val playerUi = Graph.player.ui.collectAsStateWithLifecycle()
    // This state and the others typed Any? are read and written by the list builder; each cast
    // back to a concrete type is unchecked, so the stored values must keep the types the readers
    // expect.
    val tab = remember { mutableStateOf<Any?>(0) }
    val account = Graph.repo.currentAccount.collectInto(null)
    val podcasts = Graph.repo.savedPodcastCount.collectInto(0)
    val mostPlayed = Graph.repo.mostPlayed.collectInto(emptyList<Song>())
    val liked = Graph.repo.likedCount.collectInto(0)
    val downloaded = Graph.repo.downloadedCount.collectInto(0)
    val exported = Graph.repo.exportedCount.collectInto(0)
    // cached starts at 0 and local at null; both are filled in only by loadLibraryCounts below.
    val cached = remember { mutableStateOf<Any?>(0) }
    val local = remember { mutableStateOf<Any?>(null) }
    val creating = remember { mutableStateOf<Any?>(false) }
    val importing = remember { mutableStateOf<Any?>(false) }
    val playlists = Graph.repo.playlists.collectInto(emptyList<PlaylistMeta>())
    val renaming = remember { mutableStateOf<Any?>(null) }
    val deleting = remember { mutableStateOf<Any?>(null) }
    val songs = Graph.repo.library.collectInto(emptyList<Song>())
    val selectedIndex = remember { mutableStateOf<Int?>(null) }
    // Keyed on Unit, so the counts load once when the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) { loadLibraryCounts(ctx, cached as MutableState<Int>, local as MutableState<Int>) }
    // Before the first emission this is the initial empty list, so albums, artists and the play
    // queue are empty too.
    val lib = songs.value as List<Song>
    // Songs with a null or blank album are dropped first, so the !! cannot throw; each album
    // becomes a pair of its name and its songs before sorting. Recomputed only when lib changes.
    val albums = remember(lib) { lib.filter { !it.album.isNullOrBlank() }.groupBy { it.album!! }.toList().sortedWith(SortedByComparator(1)) }
    // Artists are grouped by the exact artist string, so two spellings of one name make two
    // groups.
    val artists = remember(lib) { lib.groupBy { it.artist }.toList().sortedWith(SortedByComparator(2)) }
    // A tapped song plays the library from its row.
    LaunchedEffect(selectedIndex.value) {
        // Setting the index plays the whole library from that row, then resetting to null restarts
        // this effect with nothing to do; the reset lets the same row start playback again when
        // tapped twice. Tapping row 3 calls playQueue(3, lib).
        selectedIndex.value?.let { Graph.player.playQueue(it, lib); selectedIndex.value = null }
    }
    val downloads = LocalDownloads.current
    // The 160 dp bottom padding leaves the last rows scrollable clear of whatever sits over the
    // list's bottom edge.
    LazyColumn(Modifier.fillMaxSize(), state = listState, contentPadding = PaddingValues(bottom = 160.dp)) {
        // Every state goes to the builder, which reads them to draw the list and writes them to
        // open dialogs, switch tabs or select a song.
        `LibraryKt$$ExternalSyntheticLambda1`(
            downloads, albums, artists, act, tab, account, podcasts, mostPlayed, liked, downloaded,
            exported, cached, local, creating, importing, playlists, renaming, deleting, songs, playerUi, selectedIndex,
        )(this)
    }
    // Compared with == true because the state is untyped.
    if (creating.value == true) {
        NameDialog("New playlist", "", "Create", { creating.value = false }, `LibraryKt$$ExternalSyntheticLambda3`(0, creating) as (String) -> Unit)
    }
    if (importing.value == true) ImportLinkDialog { importing.value = false }
    (renaming.value as PlaylistMeta?)?.let { meta ->
        NameDialog("Rename playlist", meta.playlist.name, "Rename", { renaming.value = null }) { name ->
            renaming.value = null
            // renaming is cleared first, so the dialog closes at once; the rename runs on
            // Graph.scope with the IO dispatcher and outlives this screen.
            Graph.scope.launch(Dispatchers.IO) { renamePlaylist(meta, name) }
        }
    }
    (deleting.value as PlaylistMeta?)?.let { meta ->
        AlertDialog(
            onDismissRequest = { deleting.value = null },
            confirmButton = { SepiaThemeContent(meta, 2, deleting)() },
            dismissButton = { NameDialogButtonContent({ deleting.value = null }, 0)() },
            title = { NameDialogTextContent("Delete playlist?", 0)() },
            text = { NameDialogTextContent(meta.playlist.name, 1)() },
        )
    }
}

/** A flow's latest value in a state that the library list reads untyped. */
@Composable
private fun <T> Flow<T>.collectInto(initial: T): MutableState<Any?> {
    // remember has no key, so initial is used only on the first composition at this call site.
    val state = remember { mutableStateOf<Any?>(initial) }
    // The effect restarts when the flow instance changes, but the state keeps the old flow's last
    // value until the new one emits; collection ends only when the caller leaves composition, with
    // no lifecycle check.
    LaunchedEffect(this) { collect { state.value = it } }
    return state
}

/** A wide glass tile: icon, title, subtitle and a chevron; a tap opens what it names. */
@Composable
fun LibraryTile(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    val cs = MaterialTheme.colorScheme
    // The outer padding comes before bounceClick and glassSurface, so the 20/5 dp margins lie
    // outside the tap target and the glass, and the content sits 16/12 dp inside it.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 5.dp).bounceClick(onClick)
            .glassSurface(18.dp, blurRadius = 8f).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(24.dp), tint = cs.primary)
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives the texts the width left after the icons, so the chevron stays at the
        // end and long text is cut with an ellipsis.
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Icon(Icons.Rounded.ChevronRight, null, tint = cs.onSurfaceVariant)
    }
}

/** One playlist: cover, name, song count and length; a tap opens it, the icons rename or delete it. */
@Composable
fun PlaylistRow(meta: PlaylistMeta, onOpen: () -> Unit, onRename: () -> Unit, onDelete: () -> Unit, modifier: Modifier = Modifier) {
    val cs = MaterialTheme.colorScheme
    Row(
        modifier.fillMaxWidth().clickable(onClick = onOpen).padding(horizontal = 20.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Cover(meta.cover, Modifier.size(52.dp))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(meta.playlist.name, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A total of 0 or less shows only the count, as "12 songs"; otherwise fmtDuration's
            // text follows a bullet.
            val dur = if (meta.totalDurationSec > 0) " • " + fmtDuration(meta.totalDurationSec) else ""
            Text("${meta.songCount} songs$dur", color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        // The icon buttons take their own taps, so renaming or deleting does not also open the
        // playlist.
        IconButton(onClick = onRename) { Icon(Icons.Rounded.Edit, "Rename", tint = cs.onSurfaceVariant) }
        IconButton(onClick = onDelete) { Icon(Icons.Rounded.Delete, "Delete", tint = cs.onSurfaceVariant) }
    }
}

/** A playlist as a cover card with a play button on its art. */
@Composable
fun LibPlaylistCard(meta: PlaylistMeta, onClick: () -> Unit, onPlay: () -> Unit) {
    Box {
        CoverCard(meta.cover, meta.playlist.name, "${meta.songCount} songs", onClick = onClick)
        // The Box stacks the play button over the card, aligned to its top end.
        IconButton(onClick = onPlay, modifier = Modifier.align(Alignment.TopEnd)) { Icon(Icons.Rounded.PlayArrow, "Play") }
    }
}

/** A small glass card for a smart mix: icon, title and subtitle. */
@Composable
fun MixCard(title: String, subtitle: String, icon: ImageVector, onClick: () -> Unit) {
    val cs = MaterialTheme.colorScheme
    // A fixed 150 dp width keeps every mix card the same size, with ellipsized text.
    Column(Modifier.width(150.dp).bounceClick(onClick).glassSurface(18.dp, blurRadius = 8f).padding(14.dp)) {
        Icon(icon, null, Modifier.size(26.dp), tint = cs.primary)
        Spacer(Modifier.height(10.dp))
        Text(title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(subtitle, color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A dialog asking for a name; the confirm button stays off while the name is blank. */
@Composable
fun NameDialog(title: String, initial: String, confirm: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    // Not keyed on initial, so a new initial value has no effect while the dialog stays composed;
    // the field keeps what was typed.
    val text = remember { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { SepiaThemeBody(1, onConfirm, text, confirm)() },
        dismissButton = { NameDialogButtonContent(onDismiss, 0)() },
        title = { NameDialogTextContent(title, 0)() },
        text = { OutlinedTextField(text.value, { text.value = it }, singleLine = true) },
    )
}

/** Imports a playlist from a pasted link, with the importer's progress; it stays open while it runs. */
@Composable
fun ImportLinkDialog(onDismiss: () -> Unit) {
    // Coroutines started through this scope are cancelled once the dialog leaves composition.
    val scope = rememberCoroutineScope()
    val act = LocalActions.current
    // These states are shared by the button, which starts the import and reports into them, and
    // the fields, which show them.
    val url = remember { mutableStateOf("") }
    val running = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val status = remember { mutableStateOf("") }
    val done = remember { mutableIntStateOf(0) }
    val total = remember { mutableIntStateOf(0) }
    AlertDialog(
        onDismissRequest = { if (!running.value) onDismiss() },
        confirmButton = { ImportLinkButton(scope, act, onDismiss, running, url, error, status, done, total) },
        dismissButton = { SepiaThemeContent(onDismiss, 5, running)() },
        title = { Text("Import playlist") },
        text = { ImportLinkFields(MaterialTheme.colorScheme, url, running, error, status, total, done) },
    )
}

/** The sheet that adds songs to a playlist, or to a new one. */
@Composable
fun AddToPlaylistSheet(songs: List<Song>, onDismiss: () -> Unit) {
    val sheet = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    val act = LocalActions.current
    val lists = remember { mutableStateOf<List<PlaylistMeta>>(emptyList()) }
    // The sheet follows the playlists only while it is composed; until the first emission the list
    // of targets is empty.
    LaunchedEffect(Unit) { Graph.repo.playlists.collect { lists.value = it } }
    val creating = remember { mutableStateOf(false) }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheet) {
        AddToPlaylistSheetContent(lists, scope, sheet, onDismiss, songs, act, MaterialTheme.colorScheme, creating)
    }
    if (creating.value) {
        // The dialog closes before the work starts, so a second tap cannot start a second
        // creation.
        NameDialog("New playlist", "", "Create", { creating.value = false }) { name ->
            creating.value = false
            scope.launch {
                // Runs in the sheet's scope, so leaving composition cancels it; if create throws,
                // closeAddToPlaylistSheet and onDismiss do not run.
                AddToPlaylistCreate.create(name, songs)
                closeAddToPlaylistSheet(sheet)
                // onDismiss is called only after closeAddToPlaylistSheet returns, so the caller
                // removes the sheet after that step.
                onDismiss()
            }
        }
    }
}
