/*
 * The source-form SearchScreen that the first commit held in ui/Search.2.kt, as it stood there. The
 * same screen also came as compiled pieces (SearchScreenItem, SearchScreenLambda0..2,
 * SearchItemsContent, SearchSuggestionItem, ...) written against the current SearchViewModel; this
 * copy calls an older model surface (setQuery, search, searchFor, useHistory, removeHistory) and
 * older actions. ui/Search.kt builds the screen from the pieces, so this copy stays out of the
 * build (pom.xml excludes this folder).
 */
package app.sepia.music.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sepia.music.Graph
import app.sepia.music.data.SearchEntry
import app.sepia.music.data.Song
import app.sepia.music.net.Item
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Search tab: a search field, recent searches or suggested browses while idle,
 * suggestions while typing, and results led by a top-result card.
 */
@Composable
fun SearchScreen(model: SearchViewModel, listState: LazyListState) {
    val actions = LocalActions.current
    val colors = MaterialTheme.colorScheme
    val focus = LocalFocusManager.current
    val history by model.history.collectAsStateWithLifecycle(initialValue = emptyList())
    val playerUi by Graph.player.ui.collectAsStateWithLifecycle()
    val nowPlayingId = playerUi.song?.id
    // Captured once per composition: the lambdas below read the query from this snapshot, so a
    // search uses the text shown when the list was last composed.
    val s = model.state

    // The large bottom padding keeps the last rows scrollable above whatever overlays the bottom
    // of the screen.
    LazyColumn(
        Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = 190.dp)
    ) {
        // The field is the first list item, so it scrolls away with the content instead of staying
        // pinned.
        item {
            SearchField(
                query = s.query,
                onQueryChange = model::setQuery,
                onSearch = { focus.clearFocus(); model.search(s.query) },
                onClear = { model.setQuery("") },
            )
        }

        when {
            // Typing → refined suggestions.
            s.typing -> {
                // At most seven suggestions are shown, in the order the model supplied them.
                val refined = s.suggestions.take(7)
                if (refined.isEmpty()) {
                    item { Hint("No suggestions for \"${s.query}\".") }
                } else {
                    item { SectionHeader("Suggestions") }
                    // itemKey prefixes each key with its kind, so an artist and a podcast with
                    // matching text still get distinct keys; a lazy list needs unique keys.
                    items(refined, key = { itemKey(it) }) { item ->
                        when (item) {
                            is Item.Track -> ResultRow(
                                title = item.song.title, subtitle = item.song.artist,
                                thumb = item.song.thumb, round = false,
                                onClick = { model.searchFor(item.song.title) },
                            )
                            is Item.Artist -> ResultRow(item.name, "Artist", item.thumb, round = true) { model.searchFor(item.name) }
                            is Item.Podcast -> {
                                // Channel as the subtitle, or a generic label when it is blank.
                                val sub = item.show.channel.takeIf { it.isNotBlank() } ?: "Podcast"
                                // A blank channel such as "  " falls back to "Podcast" because
                                // takeIf yields null for it.
                                ResultRow(item.show.title, sub, item.show.thumb, round = false) { model.searchFor(item.show.title) }
                            }
                            is Item.Group -> ResultRow(item.label, "Suggestion", "", round = false) { actions.onOpenUrl(item.url) }
                        }
                    }
                }
            }
            // No query → recent searches, or suggested browses.
            s.query.isBlank() -> {
                // Recent searches take precedence: the filter chips and suggested browses appear
                // only when history is empty.
                if (history.isNotEmpty()) {
                    item { SectionHeader("Recent searches") }
                    // Keys are the search terms, so each term may appear only once in the history
                    // list.
                    items(history, key = { it.term }) { entry ->
                        SpotifyHistoryRow(
                            entry, { model.useHistory(entry) }, { model.removeHistory(entry.term) },
                        )
                    }
                } else {
                    item { SectionHeader("Filters") }
                    item {
                        AnimatedVisibility(true, enter = fadeIn()) {
                            Row(Modifier.padding(horizontal = 20.dp, vertical = 4.dp)) {
                                // The chips only set the query text; they do not call search
                                // themselves.
                                SuggestChip("Songs") { model.setQuery("trending songs") }
                                Spacer(Modifier.width(8.dp))
                                SuggestChip("Podcasts") { model.setQuery("podcasts") }
                            }
                        }
                    }
                    item { SectionHeader("Suggested Songs") }
                    // Each pair is destructured as label and query, and a tap puts the query, not
                    // the label, into the field.
                    items(SUGGESTED) { (title, q) ->
                        SuggestionRow(title, q) { model.setQuery(q) }
                    }
                }
            }
            // Search in progress.
            s.loading -> item { Hint("Searching…") }
            // Results → Top result hero, then the rest.
            else -> {
                // sortedByDescending is stable, so results with equal scores keep the order the
                // model gave them.
                val ranked = s.results.sortedByDescending { matchScore(it, s.query) }
                // Only track suggestions can become the featured song; artists, podcasts and
                // groups are dropped here.
                val suggested = ArrayList(s.suggestions.filterIsInstance<Item.Track>().map { it.song })
                // The featured song may come from the suggestions rather than the results, because
                // pickTop looks at both lists.
                val top = pickTop(s.query, ArrayList(s.results), suggested)
                // Removes the featured song from the list by id, so it is not shown twice; when it
                // came from the suggestions, nothing is removed.
                val rest = ranked.filter { it.id != top?.id }
                if (top == null && rest.isEmpty()) {
                    if (!s.loading) {
                        // s.empty picks the wording: a specific "no songs" message with the query,
                        // or a generic retry hint.
                        if (s.empty) item { Hint("No songs found for \"${s.query}\".") }
                        else item { Hint("Nothing found. Try different words.") }
                    }
                } else {
                    if (top != null) {
                        item {
                            // Rendered only when pickTop found a song scoring at least 50.
                            TopResultCard(
                                song = top,
                                playing = top.id == nowPlayingId,
                                onPlay = { Haptics.tap(); recordSongHistory(top); actions.onOpen(top) },
                                onSave = { Haptics.tap(); actions.onAdd(top) },
                            )
                        }
                    }
                    item { SectionHeader("Songs") }
                    // Keys are song ids, so the remaining results must not repeat an id.
                    items(rest, key = { it.id }) { song ->
                        TrackRow(
                            song = song, playing = song.id == nowPlayingId, actions = actions,
                            onMore = { Haptics.tap(); actions.onSheet(SheetContext.forSong(song)) },
                        )
                    }
                    item {
                        AnimatedVisibility(true, enter = fadeIn()) {
                            // Runs the same query through model.search again.
                            ActionButton("See more", Icons.Rounded.Search, primary = false) { model.search(s.query) }
                        }
                    }
                }
            }
        }
    }
}
