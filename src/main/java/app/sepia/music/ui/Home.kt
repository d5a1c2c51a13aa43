/*
 * Renders the music app's home feed as one vertical list: a greeting header, mood chips over a
 * carousel of themed mixes, a paged speed-dial grid, and horizontal song rows (recent, most played,
 * taste). HomeScreen collects the recent and most-played lists from Graph.repo and the player's UI
 * state, and hands both to updateTasteKey each time either changes. It merges them with the view
 * model's taste songs
 * and the pinned songs into one de-duplicated pool for the speed dial. Every tap goes to the
 * actions object from LocalActions. MixesRow picks skeletons, an error box or real cards from
 * view-model state, and SpeedDialGrid cuts its songs into pages of 3×3 tiles.
 */
package app.sepia.music.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.sepia.music.Graph
import app.sepia.music.data.Song

// Curated mix collections: each entry pairs a display title with its search seed query.
val MIXES: Map<String, List<Pair<String, String>>> = mapOf(
    "Romance" to listOf("Love songs" to "love songs", "Soft hearts" to "romantic songs", "Slow & sweet" to "slow romantic songs"),
    "Chill" to listOf("Chill mix" to "chill songs", "Lofi beats" to "lofi hip hop", "Evening unwind" to "relaxing acoustic songs"),
    "Focus" to listOf("Deep focus" to "focus music", "Study beats" to "study lofi", "Instrumental" to "instrumental music"),
    "Workout" to listOf("Workout mix" to "workout songs", "Gym energy" to "gym motivation songs", "Run faster" to "running songs"),
)

// Genre keyword paired with the search query used for that genre.
val GENRE_HINTS = listOf(
    "lofi" to "lofi chill beats", "acoustic" to "acoustic songs", "punjabi" to "punjabi hits",
    "hindi" to "hindi bollywood hits", "bollywood" to "bollywood romantic hits", "rap" to "hip hop rap hits",
    "hip hop" to "hip hop hits", "phonk" to "phonk drift music", "rock" to "rock hits", "jazz" to "jazz classics",
    "pop" to "pop hits", "sad" to "sad soulful songs", "love" to "romantic love songs", "gym" to "workout gym energy",
)

/**
 * Both repository flows start as empty lists. So the first frame shows only the header and the
 * mixes, and the speed dial, recent and on-repeat sections appear once their lists are non-empty.
 */
@Composable
fun HomeScreen(listState: LazyListState) {
    val a = LocalActions.current
    val vm: HomeViewModel = viewModel()
    val player = Graph.player
    val recentState = Graph.repo.recent.collectAsStateWithLifecycle(emptyList())
    val recent by recentState
    val mostPlayedState = Graph.repo.mostPlayed.collectAsStateWithLifecycle(emptyList())
    val mostPlayed by mostPlayedState
    val ui by player.ui.collectAsStateWithLifecycle()
    // This is null when no song is loaded, so no tile or row is highlighted as current.
    val currentId = ui.song?.id
    // A set of ids that only decides which speed-dial tiles get a star. The songs themselves come
    // from speedDialIds in the theme config.
    val pinned = LocalSpeedDial.current

    val speedDialIds = LocalThemeUi.current.config.speedDialIds

    // Resolve speedDialIds to live Song instances. Pinned order preserved.
    val pinnedSongs by produceState(emptyList<Song>(), speedDialIds) {
        // Ids that Graph.repo.songsByIds cannot resolve are dropped rather than shown as empty
        // tiles. The producer reruns only when speedDialIds changes.
        loadPinnedSongs(speedDialIds)
    }

    // The effect is keyed on both lists, so a change to either cancels the running effect and
    // restarts it with the newest pair. It also runs once on first composition with the initial
    // empty lists.
    // The pair refreshes the taste songs when the first songs of the history change.
    androidx.compose.runtime.LaunchedEffect(mostPlayed, recent) {
        updateTasteKey(mostPlayedState, recentState, vm)
    }

    // Speed dial pool: recents first, then taste, most played and pinned; one entry per song id.
    val myTasteRecent = remember(mostPlayed, recent, vm.tasteSongs, pinnedSongs) {
        // distinctBy keeps the first occurrence, so a song that is both recent and most played
        // stays in its recent position. vm.tasteSongs is a remember key, so replacing it in the
        // view model rebuilds the pool.
        val pool = (recent + vm.tasteSongs + mostPlayed + pinnedSongs)
        // Twenty-seven is three full pages of nine in SpeedDialGrid. For example, 10 recent songs
        // plus 20 taste songs with 3 overlapping give 27 unique songs, and anything after them is
        // cut.
        pool.distinctBy { it.id }.take(27)
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = 190.dp),
    ) {
        item {
            HomeHeader(ui.playing, onOpenSettings = a::openSettings)
        }

        // ── Mixes for you — carousel of curated themed mixes ──
        item {
            HomeSection("Mixes for you") {
                // One chip per mood; picking another mood loads its mixes.
                LazyRow(
                    contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) { items(vm.moods) { m -> Pill(m, m == vm.mood, remember(vm, m) { MixesRowAction(m, vm, 3) }) } }
                MixesRow(vm)
            }
        }

        // ── Speed dial ──
        if (myTasteRecent.isNotEmpty()) {
            item {
                HomeSection("Speed dial") {
                    SpeedDialGrid(
                        songs = myTasteRecent, currentId = currentId, pinnedIds = pinned,
                        onPlay = { a.play(it, myTasteRecent) },
                        onLongPress = { a.toggleSpeedDial(it) },
                    )
                }
            }
        }

        // ── Listened recently ──
        if (recent.isNotEmpty()) item {
            HomeSection("Listened recently") {
                RecentSongsSection(recentState, currentId)
            }
        }

        // ── on repeat ──
        if (mostPlayed.isNotEmpty()) item {
            HomeSection("on repeat") {
                MostPlayedSection(mostPlayedState, currentId)
            }
        }

        // ── Mixed for you — the taste songs built from the listening history ──
        if (vm.tasteSongs.isNotEmpty()) item {
            HomeSection("Mixed for you") {
                SongCardRow(rememberUpdatedState(vm.tasteSongs), currentId) { it.artist }
            }
        }
    }
}

// ── Home header — Good afternoon + Settings cog + Equalizer ──
@Composable
fun HomeHeader(isPlaying: Boolean, onOpenSettings: () -> Unit) {
    val c = MaterialTheme.colorScheme
    val person = Icons.Rounded.Person
    // The gradient fades from a faint primary tint at the top to transparent, behind the status
    // bar and the greeting.
    Box(Modifier.fillMaxWidth().background(Brush.verticalGradient(listOf(c.primary.copy(alpha = 0.14f), Color.Transparent)))) {
        Column(Modifier.fillMaxWidth().statusBarsPadding().padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 18.dp)) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("sepia", style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Medium, letterSpacing = 1.6.sp), color = c.onBackground)
                    Spacer(Modifier.width(8.dp))
                    // The equalizer animates only while the player reports isPlaying, which ties
                    // the header to playback state.
                    Equalizer(c.primary.copy(alpha = 0.7f), Modifier.size(18.dp), playing = isPlaying)
                }
                Box(Modifier.size(38.dp).bounceClick(onOpenSettings).glassSurface(19.dp, shadow = 8.dp),
                    contentAlignment = Alignment.Center) {
                    Icon(person, "Settings", Modifier.size(20.dp), tint = c.onBackground)
                }
            }
            Spacer(Modifier.height(16.dp))
            // The hour is read from the device clock when composing, and the text only changes on
            // recomposition. At 16:59 the hour is 16, which gives Good afternoon. Hours from 22 to
            // 4 give Good night.
            val h = java.time.LocalTime.now().hour
            val greeting = when { h < 5 -> "Good night"; h < 12 -> "Good morning"; h < 17 -> "Good afternoon"; h < 22 -> "Good evening"; else -> "Good night" }
            Text("$greeting ✨", style = MaterialTheme.typography.bodyMedium, color = c.onSurfaceVariant)
            Spacer(Modifier.height(4.dp))
            Text("Let the music feel you ♡", style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.SemiBold), color = c.onBackground)
        }
    }
}

@Composable
fun MixesRow(vm: HomeViewModel) {
    val a = LocalActions.current
    val error = vm.error
    val loading = vm.loading
    // Skeletons show only while loading with no mixes yet. A later reload keeps the existing cards
    // on screen instead of flashing placeholders.
    if (loading && vm.mixes.isEmpty()) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) { items(5) { MixCardSkeleton() } }
    } else if (error != null && vm.mixes.isEmpty()) {
        // Likewise, an error replaces the carousel only when no mixes are loaded, and retry is
        // left to the view model.
        ErrorBox(error, { vm.load() })
    } else {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Keying by mix query keeps card identity stable across reloads. Compose rejects
            // duplicate keys, so each mix query must be unique.
            items(vm.mixes, key = { it.query }) { mix ->
                MixCard(
                    mix = mix,
                    onClick = remember(a, mix) { MixesRowAction(mix, a, 0) },
                    onPlay = { MixesRowAction(mix, a, 0)(); a.play(mix.songs.first(), mix.songs) },
                )
            }
        }
    }
}

/**
 * The opt-in is needed for combinedClickable, which gives each tile a separate long-press handler.
 * The tiles are drawn by SpeedDialGridItem.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SpeedDialGrid(
    songs: List<Song>,
    currentId: String?,
    pinnedIds: Set<String>,
    onPlay: (Song) -> Unit,
    onLongPress: (Song) -> Unit,
) {
    // Pages of up to 3×3 tiles, scrolled sideways
    val pages = remember(songs) { songs.chunked(9) }
    val tile = 86.dp
    val gap = 8.dp
    LazyRow(
        contentPadding = PaddingValues(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // One page per item, keyed "sd-page-n"; a tile's global index picks its song.
        items(pages.size, key = { HomeKeyLambda(0)(it, null)!! }) { i ->
            SpeedDialGridItem(pages, i, gap, tile, currentId, pinnedIds, onLongPress) { onPlay(songs[it]) }
        }
    }
}

/** A titled block of the home feed. */
@Composable
fun HomeSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth().padding(bottom = 12.dp)) {
        SectionHeader(title)
        content()
    }
}

/** A mix's cover card; the round button on the cover plays the mix. */
@Composable
fun MixCard(mix: Mix, onClick: () -> Unit, onPlay: () -> Unit) {
    Box {
        val n = mix.songs.size
        CoverCard(mix.thumb, mix.title, "$n song" + if (n == 1) "" else "s", onClick = onClick)
        FilledIconButton(onPlay, Modifier.padding(6.dp).size(40.dp).align(Alignment.TopEnd)) {
            Icon(Icons.Rounded.PlayArrow, "Play ${mix.title}")
        }
    }
}

/** The grey stand-in of a MixCard while the mixes load. */
@Composable
fun MixCardSkeleton() {
    Column(Modifier.width(140.dp)) {
        Box(Modifier.size(140.dp).clip(RoundedCornerShape(16.dp)).background(MaterialTheme.colorScheme.surfaceVariant))
        Spacer(Modifier.height(6.dp))
        Box(Modifier.size(100.dp, 14.dp).clip(RoundedCornerShape(4.dp)).background(MaterialTheme.colorScheme.surfaceVariant))
    }
}
