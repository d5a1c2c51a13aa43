/*
 * Builds the search tab as one lazy list whose body depends on the model's state. The checks run
 * in a fixed order: typing shows suggestions, a blank query shows history or browse entries,
 * loading shows a hint, a failure shows its message, and anything else shows the results of the
 * selected kind. For a song search, the first songs and video tracks are
 * scored against the query by matchScore, which compares text cleaned by normText. pickTop picks
 * the featured song, and the remaining results are listed below it. Playing the featured song also
 * records it in search history on a background coroutine, so it appears later among recent
 * searches.
 *
 * recordSongHistory:
 * Records a chosen song in search history: its metadata is upserted through the repository first,
 * then a song-type search entry is saved.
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
import androidx.compose.foundation.lazy.LazyRow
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
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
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

/** Suggested browses shown when there is no query and no history: label to search query. */
val SUGGESTED = listOf(
    "Top hits" to "top hits songs",
    "Lofi beats" to "lofi beats",
    "Love songs" to "love songs",
    "Chill vibes" to "chill vibes songs",
    "Workout mix" to "workout songs",
    "Acoustic covers" to "acoustic songs",
)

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
    val haptics = LocalHapticFeedback.current
    // The model's fields are snapshot state, so the list follows them; the lambdas below read the
    // query when they run.
    val s = model

    // The large bottom padding keeps the last rows scrollable above whatever overlays the bottom
    // of the screen.
    LazyColumn(
        Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = 190.dp)
    ) {
        // The field is the first list item, so it scrolls away with the content instead of staying
        // pinned.
        item { SearchScreenItem(model, focus, 0).Content() }
        // The kind tabs over a search and its results.
        if (!s.typing && s.query.isNotBlank()) item {
            LazyRow(contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp)) { SearchScreenLambda0(model, 1)(this) }
        }

        when {
            // Typing → refined suggestions.
            s.typing -> {
                // The typed text comes first, and matching songs follow the suggestions.
                item { SearchScreenItem(model, focus, 1).Content() }
                // At most seven suggestions are shown, in the order the model supplied them.
                val refined = s.suggestions.take(7)
                if (refined.isEmpty()) {
                    item { Hint("No suggestions for \"${s.query}\".") }
                } else {
                    item { SectionHeader("Suggestions") }
                    items(refined.size) { SearchSuggestionItem(refined, model, focus, 0)(this, it) }
                }
                songResultItems(s.quickSongs, nowPlayingId, focus, actions)
            }
            // No query → recent searches, or suggested browses.
            s.query.isBlank() -> {
                // Recent searches take precedence: the filter chips and suggested browses appear
                // only when history is empty.
                if (history.isNotEmpty()) {
                    item { SectionHeader("Recent searches") }
                    // Keys are the entry ids: a query and a played song can share a term.
                    items(history, key = { it.id }) { entry ->
                        SpotifyHistoryRow(
                            entry, SearchEntryAction(actions, entry, model), { model.deleteHistoryItem(entry.id) },
                        )
                    }
                    item { DetailHostContent(3, model, colors)(this) }
                } else {
                    item { SectionHeader("Filters") }
                    item {
                        AnimatedVisibility(true, enter = fadeIn()) {
                            Row(Modifier.padding(horizontal = 20.dp, vertical = 4.dp)) {
                                // The chips only set the query text; they do not call search
                                // themselves.
                                Pill("Songs", false, { model.onType("trending songs") })
                                Spacer(Modifier.width(8.dp))
                                Pill("Podcasts", false, { model.onType("podcasts") })
                            }
                        }
                    }
                    item { SectionHeader("Suggested Songs") }
                    // Each pair is destructured as label and query, and a tap puts the query, not
                    // the label, into the field.
                    items(SUGGESTED) { (title, q) ->
                        SuggestionRow(title, q) { model.onType(q) }
                    }
                }
            }
            // Search in progress.
            s.loading -> item { Hint("Searching…") }
            // A failed search shows its message and a retry.
            s.state is SearchUi.Failed -> item { DetailHostContent(4, s.state, model)(this) }
            // Results → Top result hero, then the rest.
            else -> {
                val r = s.state as? SearchUi.Results
                // The model picked the featured song among the songs and the videos, and left it
                // out of both lists, so it is not shown twice.
                val top = r?.topHit
                val rest = s.results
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
                                // Plays it as a radio: the song, then similar ones.
                                onPlay = { haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove); SearchPlayAction(top, 0)() },
                                onSave = { haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove); actions.addToPlaylist(top) },
                            )
                        }
                    }
                    item { SectionHeader(s.kind.name) }
                    searchResultItems(rest, nowPlayingId, actions, model)
                    // Then the videos the song list lacks.
                    // Keys are song ids, so the remaining results must not repeat an id.
                    items(r?.videos.orEmpty(), key = { it.id }) { song ->
                        TrackRow(
                            song = song, playing = song.id == nowPlayingId, actions = actions,
                            onMore = { haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove); actions.openSongMenu(song) },
                        )
                    }
                    item {
                        AnimatedVisibility(r?.hasMore == true, enter = fadeIn()) {
                            // Pages in the next results of the same search.
                            ActionButton("See more", Icons.Rounded.Search, primary = false) { model.loadMore() }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Featured card for the best match: a large cover, the title on up to two lines, "Song • artist",
 * and play and save buttons. The play label reads "Playing" when this song is the current one.
 */
@Composable
fun TopResultCard(song: Song, playing: Boolean, onPlay: () -> Unit, onSave: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .glassSurface(24.dp, blurRadius = 12f)
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Cover takes a corner radius in dp; 16 on a 72 dp tile gives a rounded square.
            Cover(song.thumb, Modifier.size(72.dp), shape = 16.dp)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f)) {
                Text("Top result", color = colors.primary, style = MaterialTheme.typography.labelMedium)
                Text(song.title, style = MaterialTheme.typography.titleMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text("Song • ${song.artist}", color = colors.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        Spacer(Modifier.height(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            ActionButton(if (playing) "Playing" else "Play", Icons.Rounded.PlayArrow, primary = true, onClick = onPlay)
            ActionButton("Save", Icons.Rounded.Add, primary = false, onClick = onSave)
        }
    }
}

/**
 * Single-line search box on a glass surface. The text is controlled entirely by query and
 * onQueryChange, and the keyboard's search key calls onSearch.
 */
@Composable
fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClear: () -> Unit
) {
    val colors = MaterialTheme.colorScheme
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .glassSurface(22.dp, blurRadius = 10f)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Rounded.Search, null, tint = colors.onSurfaceVariant)
        Spacer(Modifier.width(12.dp))
        Box(Modifier.weight(1f)) {
            // The placeholder is drawn in the same Box beneath the text field, and only while
            // query is empty, so it vanishes on the first character.
            if (query.isEmpty()) {
                Text("Search songs, podcasts, artists…", color = colors.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge)
            }
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                singleLine = true,
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = colors.onSurface),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearch() }),
                cursorBrush = SolidColor(colors.primary),
                modifier = Modifier.fillMaxWidth()
            )
        }
        // The clear button appears only when there is text to clear.
        if (query.isNotEmpty()) {
            IconButton(onClick = onClear, modifier = Modifier.size(24.dp)) {
                Icon(Icons.Rounded.Close, null, tint = colors.onSurfaceVariant, modifier = Modifier.size(16.dp))
            }
        }
    }
}

/** Recent-search row: thumbnail or search icon, term, subtitle and a remove button. */
@Composable
fun SpotifyHistoryRow(entry: SearchEntry, onClick: () -> Unit, onRemove: () -> Unit) {
    // Row for one stored search entry; tapping the row reuses the entry and the trailing button
    // removes it.
    val colors = MaterialTheme.colorScheme
    Row(
        Modifier
            .fillMaxWidth()
            .bounceClick(onClick)
            .padding(start = 20.dp, end = 8.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A plain search icon stands in only for "query" entries with no thumbnail; every other
        // case shows a cover, even when its thumbnail is blank.
        if (entry.kind == "query" && entry.thumb.isNullOrBlank()) {
            Box(
                Modifier.size(48.dp).clip(CircleShape).background(colors.surfaceVariant),
                contentAlignment = Alignment.Center
            ) { Icon(Icons.Rounded.Search, null, tint = colors.onSurfaceVariant, modifier = Modifier.size(22.dp)) }
        } else {
            // A 24 dp radius on a 48 dp tile makes artist covers circular; songs and queries get
            // 10 dp corners.
            val radius = if (entry.kind == "artist") 24.dp else 10.dp
            Cover(entry.thumb, Modifier.size(48.dp), shape = radius)
        }
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(
                entry.term,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Medium),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Entries saved with a blank subtitle read "Recent search".
            Text(entry.subtitle.ifBlank { "Recent search" }, color = colors.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        IconButton(onClick = onRemove) {
            Icon(Icons.Rounded.Close, null, tint = colors.onSurfaceVariant, modifier = Modifier.size(20.dp))
        }
    }
}

/** Playlist row with a gradient thumbnail tile. */
@Composable
fun SuggestionRow(title: String, subtitle: String, onClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    Row(
        Modifier
            .fillMaxWidth()
            .bounceClick(onClick)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(Brush.linearGradient(listOf(Color(0xFFCDA98C), Color(0xFF7A5540)))),
            contentAlignment = Alignment.Center
        ) { Icon(Icons.Rounded.MusicNote, null, tint = Color.White.copy(0.9f)) }
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text("Playlist", color = colors.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        Icon(Icons.Rounded.ChevronRight, null, tint = colors.onSurfaceVariant)
    }
}

/** Suggestion row: search icon, text and a trailing action button. */
@Composable
fun LiveSuggestion(text: String, onClick: () -> Unit, onIconClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    Row(
        Modifier
            .fillMaxWidth()
            .bounceClick(onClick)
            .padding(start = 24.dp, end = 8.dp, top = 2.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Rounded.Search, null, tint = colors.onSurfaceVariant, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(16.dp))
        Text(text, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
        IconButton(onClick = onIconClick) {
            Icon(Icons.Rounded.MoreVert, "Actions", tint = colors.onSurfaceVariant, modifier = Modifier.size(20.dp))
        }
    }
}

@Composable
fun ResultRow(title: String, subtitle: String, thumb: String?, round: Boolean, onClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    Row(
        Modifier
            .fillMaxWidth()
            .bounceClick(onClick)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 26 dp is half of the 52 dp cover, so round rows show a full circle.
        Cover(thumb, Modifier.size(52.dp), shape = if (round) 26.dp else 14.dp)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = colors.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Icon(Icons.Rounded.ChevronRight, null, tint = colors.onSurfaceVariant)
    }
}

/** Best match among the first 8 of each list, if it scores at least 50. */
internal fun pickTop(query: String, results: List<Song>, extras: List<Song>): Song? {
    // Up to 16 candidates, suggestions first. maxByOrNull keeps the first of equal maxima, so on a
    // tie a suggestion track beats a result; for example, two exact matches scoring 100 yield the
    // suggestion.
    val best = (extras.take(8) + results.take(8)).maxByOrNull { matchScore(it, query) }
    // The winner is rescored and kept only at 50 or more, so a song matching none of the query
    // words gives no featured card.
    return best?.takeIf { matchScore(it, query) >= 50 }
}

/** Saves a played song as a recent search entry. */
internal fun recordSongHistory(song: Song) {
    // Launched on Graph.scope rather than a composition scope, so the write continues after the
    // screen leaves composition.
    Graph.scope.launch(Dispatchers.IO) {
        Graph.repo.upsertMeta(song)
        // The key is built from the song id, so id 42 gives "s:42".
        Graph.repo.saveSearchEntry(
            SearchEntry(
                id = "s:${song.id}",
                term = song.title,
                kind = "song",
                subtitle = "Song • ${song.artist}",
                thumb = song.thumb,
                arg = song.id
            )
        )
    }
}

/**
 * Kind prefixes separate namespaces: the track with id 5 keys as "t:5", while an artist named 5
 * keys as "a:5".
 */
fun itemKey(item: Item): String = when (item) {
    is Item.Track -> "t:${item.song.id}"
    is Item.Artist -> "a:${item.name}"
    is Item.Podcast -> "p:${item.show.feedUrl}"
    is Item.Group -> "g:${item.url}"
}

/**
 * Scores the song against the query on normalized text: exact title 100, title or "title artist"
 * prefix 70, every query word found somewhere in "title artist" 50, else 0.
 */
fun matchScore(song: Song, query: String): Int {
    val q = normText(query)
    // A query with no letters or digits, such as "!!!", normalizes to empty and scores 0 for every
    // song.
    if (q.isEmpty()) return 0
    val title = normText(song.title)
    // Example: query "hello adele" against title "Hello" and artist "Adele". The title "hello" is
    // not equal to the query and does not start with it, but "hello adele" does, so the score is
    // 70.
    val full = normText(song.title + " " + song.artist)
    val base = when {
        title == q -> 100
        title.startsWith(q) -> 70
        full.startsWith(q) -> 70
        // Words are matched as substrings, so the query "he ad" scores 50 against "Hello Adele".
        // normText leaves single spaces, so the split yields no empty words.
        q.split(' ').all { full.contains(it) } -> 50
        else -> 0
    }
    return base
}

fun normText(value: String): String {
    // Locale.ROOT keeps lowercasing independent of the device language.
    val lowered = value.lowercase(Locale.ROOT)
    // Each run of characters that are not letters or digits becomes one space, then the ends are
    // trimmed: "Don't Stop!" becomes "don t stop".
    return lowered.replace(Pattern.compile("[^\\p{L}\\p{N}]+").toRegex(), " ").trim()
}
