/*
 * The YouTube audio page: a header, the search bar, the filter chips, then a spinner, an error,
 * the explore chips while there are no results, or the result rows (AccountScreenLambda1 fills
 * the list). A track row plays the results from that track; a playlist row opens its songs.
 */
package app.sepia.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material.icons.rounded.Podcasts
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.sepia.music.data.Song
import app.sepia.music.net.Item

@Composable
fun YouTubeScreen(listState: LazyListState) {
    val vm: YouTubeAudioViewModel = viewModel()
    val cs = MaterialTheme.colorScheme
    val focus = LocalFocusManager.current
    val act = LocalActions.current
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding(), listState, PaddingValues(bottom = 190.dp),
        content = AccountScreenLambda1(vm, cs, focus, "YouTube", act),
    )
}

@Composable
fun YouTubeHeader(cs: ColorScheme) = MiniPlayerRowContent(cs, 2)(null)

@Composable
fun YouTubeLoading(cs: ColorScheme) = MiniPlayerRowContent(cs, 3)(null)

@Composable
fun LazyItemScope.YouTubeOptionsRow(vm: YouTubeAudioViewModel) = YouTubeScreenItem(vm, 0)(this)

@Composable
fun LazyItemScope.YouTubeError(vm: YouTubeAudioViewModel) = YouTubeScreenItem(vm, 1)(this)

@Composable
fun LazyItemScope.YouTubeEmpty(vm: YouTubeAudioViewModel, cs: ColorScheme) = DetailHostContent(11, vm, cs)(this)

/** The query field: the IME search runs it; the clear button resets the search. */
@Composable
fun YouTubeSearchBar(cs: ColorScheme, vm: YouTubeAudioViewModel, focus: FocusManager) {
    val onType = remember(vm) { YouTubeScreenLambda1(vm, 0) }
    val onClear = remember(vm) { YouTubeScreenLambda2(vm, 0) }
    OutlinedTextField(
        vm.query, onType, Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp),
        placeholder = { Text("Search YouTube audio or paste a link", color = cs.onSurfaceVariant) },
        leadingIcon = { Icon(Icons.Rounded.Search, null) },
        trailingIcon = { if (vm.query.isNotEmpty()) IconButton(onClear) { Icon(Icons.Rounded.Close, "Clear") } },
        singleLine = true, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { vm.submit(vm.query); focus.clearFocus() }),
    )
}

/**
 * One result: a track plays the found tracks from it, its more button opens the song menu; a
 * playlist opens its songs. source names where the results come from, under a playlist's title.
 */
@Composable
fun YouTubeResultRow(item: Item, songs: List<Song>, source: String, act: SepiaRootActions, cs: ColorScheme) {
    when (item) {
        is Item.Track -> SongRow(item.song, onPlay = { act.play(item.song, songs) }, onMore = { act.openSongMenu(item.song) })
        is Item.Group -> ResultRow(item.title, "${item.subtitle} • $source", item.thumb, false, remember(act, item) { SearchGroupAction(act, item, 1) })
        else -> Unit
    }
}

/** An explore chip: it searches its label with its filter. */
@Composable
fun PlaylistChip(label: String, filter: YtFilter, vm: YouTubeAudioViewModel, cs: ColorScheme) {
    val onClick = remember(vm, filter, label) { ThemeStudioScreenKtExternalSyntheticLambda4(6, vm, filter, label) }
    Row(
        Modifier.clip(CircleShape).background(cs.surfaceVariant.copy(alpha = 0.6f)).bounceClick(onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(if (filter == YtFilter.PODCASTS) Icons.Rounded.Podcasts else Icons.Rounded.PlayCircle, null, Modifier.size(16.dp), tint = cs.primary)
        Spacer(Modifier.width(6.dp))
        Text(label, color = cs.onSurface, style = MaterialTheme.typography.labelLarge)
    }
}
