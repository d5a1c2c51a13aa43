/*
 * The song-list screen behind Dest.Songs (liked, downloaded, device music, cached, most played, a
 * playlist, an album, an artist, a mix or a web collection). SongListHost loads the songs through
 * loadSongs, asks for the audio permission that device music needs, and shows the list with its
 * header (play, shuffle, import from a link), its rows and their selection, and the overflow menu
 * (download all, save as a playlist, rename and delete for playlists) with their dialogs.
 */
package app.sepia.music.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.PlaylistAdd
import androidx.compose.material.icons.rounded.Checklist
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Shuffle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.sepia.music.Graph
import app.sepia.music.data.Song

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * SongListHost keeps the screen's state as Compose state. The states remembered with the
 * destination as key start over when the screen is shown for another destination. menuOpen,
 * renaming, deleting, showImportMenu and selecting are not keyed, so they carry over to the next
 * destination.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun SongListHost(destination: Dest.Songs, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val act = LocalActions.current
    val cs = MaterialTheme.colorScheme
    val loading = remember(destination) { mutableStateOf(true) }
    val loadError = remember(destination) { mutableStateOf<String?>(null) }
    val songList = remember(destination) { mutableStateOf<List<Song>?>(null) }
    val subtitle = remember(destination) { mutableStateOf<String?>(null) }
    val needPermission = remember(destination) { mutableStateOf(false) }
    // A counter with no meaning of its own. Only a change in its value matters, because any change
    // restarts the load effect below. That is how retry and a granted permission reload the list.
    val loadTrigger = remember { mutableStateOf(0) }
    val title = remember(destination) { mutableStateOf(destination.title) }
    val menuOpen = remember { mutableStateOf(false) }
    val renaming = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf(false) }
    val showImportMenu = remember { mutableStateOf(false) }
    val selecting = remember { mutableStateOf(false) }
    // Holds song ids, not Song objects. It starts empty for each destination, while selecting is
    // not keyed and can stay on.
    val selected = remember(destination) { mutableStateOf(setOf<String>()) }
    val isPlaylist = destination.kind == "playlist"
    // A granted permission clears the prompt and loads again.
    val permission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(), ListScreenStateCallback(needPermission, loadTrigger),
    )
    // The effect is keyed on the destination and the trigger. A new destination, or a bumped
    // counter, cancels the running loadSongs call and starts a fresh one.
    LaunchedEffect(destination, loadTrigger.value) {
        loadSongs(destination, ctx, loading, loadError, songList, subtitle, needPermission)
    }
    Column(Modifier.fillMaxSize()) {
        TopBar(title.value, onBack) {
            if (selecting.value) {
                // Only ids found in the current list count. For example, if three ids are selected
                // and a reload leaves two of those songs in the list, the bar shows "2 selected"
                // and both actions act on those two.
                val picked = songList.value.orEmpty().filter { it.id in selected.value }
                Text("${picked.size} selected", style = MaterialTheme.typography.labelLarge)
                // Both actions are disabled while nothing is picked, so they are never handed an
                // empty list.
                IconButton({ act.downloadPlaylist(picked) }, enabled = picked.isNotEmpty()) { Icon(Icons.Rounded.Download, "Download selected") }
                IconButton({ act.pickSongsDelegate.value = picked }, enabled = picked.isNotEmpty()) {
                    Icon(Icons.AutoMirrored.Rounded.PlaylistAdd, "Add selected to a playlist")
                }
                // Leaving selection also clears the ids, so turning selection on again starts with
                // no song marked.
                IconButton({ selecting.value = false; selected.value = emptySet() }) { Icon(Icons.Rounded.Close, "Done") }
            } else {
                // Outside selection the Select button and SongListTopBar share the bar. The block
                // SongListTopBar returns is invoked with this lambda's receiver. Its third
                // argument is false only for the "local" and "downloaded" kinds.
                IconButton({ selecting.value = true }) { Icon(Icons.Rounded.Checklist, "Select") }
                SongListTopBar(
                    true, menuOpen, destination.kind != "local" && destination.kind != "downloaded", songList, act,
                    !isPlaylist, title.value, isPlaylist, renaming, deleting,
                )(this)
            }
        }
        // The hint row appears only once loadSongs has set a subtitle.
        subtitle.value?.let { Hint(it) }
        // The 160dp bottom padding adds space after the last item, so the last row can scroll
        // above content drawn at the bottom of the screen.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 160.dp)) {
            // Everything the list shows comes from ListScreenLazyContent, whether skeleton rows,
            // an error, the permission prompt, or the header and rows. It reads the same state
            // objects that loadSongs writes.
            ListScreenLazyContent(
                songList, cs, showImportMenu, loading, loadError, loadTrigger, needPermission, permission,
                destination, act, selecting.value, selected,
            )(this)
        }
    }
    if (showImportMenu.value) ImportLinkDialog { showImportMenu.value = false }
    if (renaming.value) {
        // The new name shows in the title at once. It is saved only when the destination's arg
        // parses as a Long; otherwise only the shown title changes.
        NameDialog("Rename playlist", title.value, "Rename", { renaming.value = false }) { name ->
            renaming.value = false
            title.value = name
            // The save runs on Graph.scope with the IO dispatcher, not the composition's scope. It
            // therefore continues after this screen leaves the composition.
            destination.arg.toLongOrNull()?.let { id -> Graph.scope.launch(Dispatchers.IO) { renamePlaylistAction(id, name) } }
        }
    }
    if (deleting.value) {
        // Dismissing the dialog or pressing its dismiss button only clears deleting. The confirm
        // button gets onBack as well, so it can leave the screen.
        AlertDialog(
            onDismissRequest = { deleting.value = false },
            confirmButton = { SepiaThemeBody(2, destination, onBack, deleting)() },
            dismissButton = { NameDialogButtonContent({ deleting.value = false }, 0)() },
            title = { NameDialogTextContent("Delete playlist?", 0)() },
            text = { NameDialogTextContent(title.value, 1)() },
        )
    }
}

/** The list header: the count and length of the songs, Play, Shuffle and import from a link. */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun PlaylistRowItem(tracks: MutableState<List<Song>?>, cs: ColorScheme, showImportMenu: MutableState<Boolean>) {
    // A list that has not loaded yet counts as empty, so the header reads "0 songs" with the
    // duration of an empty sum.
    val list = tracks.value.orEmpty()
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
        Text(
            "${list.size} songs • ${fmtDuration(list.sumOf { it.durationSec })}",
            color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The lambda class takes a MutableState<Any?>, hence this unchecked cast. Keying
            // remember on the state keeps one lambda instance per tracks state across
            // recompositions.
            val state = tracks as MutableState<Any?>
            ActionButton("Play", Icons.Rounded.PlayArrow, true, remember(state) { `LibraryKt$$ExternalSyntheticLambda2`(27, state) as () -> Unit })
            ActionButton("Shuffle", Icons.Rounded.Shuffle, false, remember(state) { `LibraryKt$$ExternalSyntheticLambda2`(28, state) as () -> Unit })
            IconButton({ showImportMenu.value = true }) { Icon(Icons.Rounded.Link, "Import from link") }
        }
    }
}

/** A song row: while selecting, a tap marks or unmarks the song; otherwise it plays from here. */
@Composable
internal fun LazyItemScope.SongListItemsBlock(
    trs: List<Song>,
    tracks: MutableState<List<Song>?>,
    act: SepiaRootActions,
    selectionActive: Boolean,
    songs: Dest.Songs,
    selected: MutableState<Set<String>>,
    index: Int,
) {
    // index must be a valid position in trs.
    val s = trs[index]
    if (selectionActive) {
        val on = s.id in selected.value
        // A tap removes the id when it is already marked and adds it otherwise. The set is
        // replaced with a new one rather than changed in place, so the state sees the change.
        SongRow(s, { selected.value = if (on) selected.value - s.id else selected.value + s.id }, { act.openSongMenu(s) }, active = on)
    } else {
        // The player's UI state is collected only for rows drawn outside selection mode.
        val ps = Graph.player.ui.collectAsStateWithLifecycle()
        SongRowItem(trs, tracks, act, songs.kind == "playlist", songs, ps)(this, index)
    }
}

/** A placeholder song row while a list loads: a cover square and two text bars under a shimmer. */
@Composable
fun SkeletonRow() {
    // One modifier is made and applied to all three boxes, so they share a single animation and
    // move in step.
    val shimmer = shimmer()
    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(52.dp).clip(RoundedCornerShape(12.dp)).then(shimmer))
        Spacer(Modifier.width(12.dp))
        Column {
            Box(Modifier.width(160.dp).height(12.dp).clip(RoundedCornerShape(6.dp)).then(shimmer))
            Spacer(Modifier.height(8.dp))
            Box(Modifier.width(100.dp).height(10.dp).clip(RoundedCornerShape(5.dp)).then(shimmer))
        }
    }
}

/** A placeholder card under the same shimmer, the size of a cover card. */
@Composable
fun ShimmerCard() {
    // This calls shimmer() afresh, so a card runs its own animation. It is not tied to the phase
    // of any SkeletonRow.
    Box(Modifier.size(150.dp).clip(RoundedCornerShape(16.dp)).then(shimmer()))
}

/** The moving shimmer the placeholders are painted with. */
@Composable
private fun shimmer(): Modifier {
    val cs = MaterialTheme.colorScheme
    // The value runs from -1 to 1 over 1100 ms and then starts again at -1.
    val t = rememberInfiniteTransition(label = "shimmer").animateFloat(-1f, 1f, infiniteRepeatable(tween(1100)), label = "shimmer")
    return Modifier.drawBehind(
        ShimmerDrawLambda(cs.surfaceVariant.toArgb().toLong(), cs.surface.toArgb().toLong(), t as InfiniteTransition.TransitionAnimationState<Float, *>)
    )
}
