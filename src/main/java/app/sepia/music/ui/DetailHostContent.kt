/*
 * Renders one of several small UI blocks, picked by the integer kind given at construction, and
 * uses the two untyped constructor values as that block's inputs. Calling the instance as a
 * function inside composition runs a single when over kind. Each branch first casts arg0 and arg1
 * to the types it expects, then builds its layout. Click handlers that call into a captured object
 * are built inside remember keyed on that object, so the same lambda instance is reused across
 * recompositions until the object itself changes.
 */
package app.sepia.music.ui

import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Podcasts
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.sepia.music.data.AppConfig
import app.sepia.music.player.PlayerUi
import kotlin.math.max

/** Shared composable content blocks, selected by [kind] and fed by two captured values. */
class DetailHostContent(
    private val kind: Int,
    private val arg0: Any?,
    private val arg1: Any?,
) {
    /**
     * The unchecked casts covered here are the generic ones such as MutableState<Boolean> and
     * List<CatalogTheme>; because of erasure they only check the outer type, so a wrong element
     * type would fail later, where an element is read.
     */
    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(scope: Any) {
        // Each kind fixes the types arg0 and arg1 must have; a caller that pairs a kind with the
        // wrong values gets a ClassCastException at the cast, during composition, not at
        // construction.
        when (kind) {
            // Kind 0 routes a destination to its screen; arg0 is the Dest and arg1 the back
            // callback.
            0 -> {
                val dest = arg0 as Dest
                val onBack = arg1 as () -> Unit
                // Every screen receives the same onBack; only PodcastShow and Songs also receive
                // the destination object itself.
                when (dest) {
                    is Dest.Settings -> SettingsScreen(onBack = onBack)
                    is Dest.Exports -> ExportsScreen(onBack = onBack)
                    is Dest.Dsp -> DspScreen(onBack = onBack)
                    is Dest.ThemeStudio -> ThemeStudioScreen(onBack = onBack)
                    is Dest.Account -> AccountScreen(onBack = onBack)
                    is Dest.Podcasts -> PodcastsHubScreen(onBack = onBack)
                    is Dest.StandBy -> StandByScreen(onBack = onBack)
                    is Dest.PodcastShow -> PodcastShowScreen(destination = dest, onBack = onBack)
                    is Dest.Songs -> SongListHost(destination = dest, onBack = onBack)
                    is Dest.History -> HistoryScreen(onBack = onBack)
                }
            }
            // Kind 1 is the media permission prompt; arg0 is the colour scheme for the caption and
            // arg1 the activity result launcher.
            1 -> {
                Column(
                    Modifier.fillMaxWidth().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Text(
                        "Allow Sepia to see the music on your phone.",
                        color = (arg0 as ColorScheme).onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(Modifier.height(14.dp))
                    // The launcher asks for the permission to read audio; the result is
                    // handled wherever the launcher was registered, not in this block.
                    val launcher = arg1 as ManagedActivityResultLauncher<String, *>
                    val onClick = remember(
                        launcher
                    ) {
                        pickAudioFile(launcher)
                    }
                    ActionButton("Allow access", Icons.Rounded.PlayArrow, true, onClick)
                }
            }
            // Kind 2 hosts the player; arg0 is the config and arg1 a boolean state that this
            // branch can clear.
            2 -> {
                val config = arg0 as AppConfig
                // A theme is looked up only when linkPlayerTheme is on; with the flag off, theme
                // stays null and the else branch runs.
                val theme = if (config.linkPlayerTheme) config.themeForPlayerStyle() else null
                val state = arg1 as MutableState<Boolean>
                if (theme != null) {
                    // With a linked theme, the player is wrapped in that theme; its back clears
                    // the same flag.
                    SepiaTheme(theme) { PlayerScreen(onBack = { state.value = false }) }
                } else {
                    val onBack = remember(
                        state
                    ) {
                        {
                            // Back clears the shared flag rather than navigating, so whatever
                            // reads that state decides what replaces the player.
                            state.value = false
                        }
                    }
                    PlayerScreen(onBack = onBack)
                }
            }
            // Kind 3 is the centred "Clear recent searches" button; arg0 is the search view model
            // and arg1 the colour scheme passed to the button content.
            3 -> {
                Box(Modifier.fillMaxWidth().padding(top = 4.dp), contentAlignment = Alignment.Center) {
                    val viewModel = arg0 as SearchViewModel
                    val onClick = remember(
                        viewModel
                    ) {
                        {
                            viewModel.clearHistory()
                        }
                    }
                    TextButton(onClick = onClick) { MiniPlayerRowContent(arg1 as ColorScheme, 1)(this) }
                }
            }
            // Kind 4 shows a search failure; arg0 must be the Failed state itself, not any other
            // SearchUi state, or the cast throws.
            4 -> {
                val message = (arg0 as SearchUi.Failed).message
                val viewModel = arg1 as SearchViewModel
                val onRetry = remember(
                    viewModel
                ) {
                    {
                        viewModel.submit(viewModel.query)
                    }
                }
                // Retry runs the same query again.
                ErrorBox(message, onRetry)
            }
            // Kind 5 is the podcasts entry card; arg0 supplies open() and arg1 the colours.
            5 -> {
                val actions = arg0 as SepiaRootActions
                val scheme = arg1 as ColorScheme
                val onClick = remember(
                    actions
                ) {
                    {
                        actions.open(Dest.Podcasts)
                    }
                }
                // Modifier order matters: the 20 by 10 dp padding comes before bounceClick and
                // glassSurface, so that margin lies outside both the tappable area and the glass;
                // the inner 16 by 12 dp padding comes last and sits inside the glass.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 10.dp)
                        .bounceClick(onClick)
                        .glassSurface(18.dp, blurRadius = 8f)
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Rounded.Podcasts, null, Modifier.size(22.dp), tint = scheme.primary)
                    Spacer(Modifier.width(12.dp))
                    // The weight makes the text column take all the width left after the fixed
                    // icons, which pushes the chevron to the end of the row.
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text("Explore Podcasts", style = MaterialTheme.typography.titleSmall)
                        Text(
                            "Browse shows & episodes",
                            color = scheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Icon(Icons.Rounded.ChevronRight, null, tint = scheme.onSurfaceVariant)
                }
            }
            // Kind 6 is the about block; arg0 is the colour scheme and arg1 the UriHandler used by
            // the two profile links.
            6 -> {
                val scheme = arg0 as ColorScheme
                Text(
                    "Sepia is free and open source, with no ads. Powered by NewPipe extractor (GPL-3.0), JioSaavn 320k, Hi-Fi " +
                        "FLAC, Media3 ExoPlayer, LRCLIB synced lyrics, 15-band DSP + DBFB, and Liquid Glass shaders.",
                    color = scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "Version 2.7.0",
                    color = scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(14.dp))
                Text("Made by", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(6.dp))
                val uriHandler = arg1 as UriHandler
                // Each link gets its own remembered lambda keyed on the handler, so the tap
                // targets keep stable callbacks while the handler is unchanged.
                val ig1Click = remember(
                    uriHandler
                ) {
                    { uriHandler.openUri("https://instagram.com/sepia.dev") }
                }
                Text(
                    "@sepia.dev",
                    Modifier
                        .bounceClick(ig1Click)
                        .padding(vertical = 4.dp),
                    color = scheme.primary,
                    style = MaterialTheme.typography.titleMedium,
                )
                val ig2Click = remember(
                    uriHandler
                ) {
                    { uriHandler.openUri("https://instagram.com/sepia.studio") }
                }
                Text(
                    "@sepia.studio",
                    Modifier
                        .bounceClick(ig2Click)
                        .padding(vertical = 4.dp),
                    color = scheme.primary,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    "Tap to follow on Instagram",
                    color = scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Kind 7 is the queue list; arg0 is the player state and arg1 the colour scheme for
            // the rows.
            7 -> {
                val ui = arg0 as PlayerUi
                val scheme = arg1 as ColorScheme
                Text(
                    "Up next",
                    Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.titleLarge,
                )
                // The empty hint is shown in addition to the list, not instead of it; with an
                // empty queue the LazyColumn simply has no items.
                if (ui.queue.isEmpty()) EmptyHint("The queue is empty.")
                // The list opens one row above the current track, so the previous track stays in
                // view. For example, index 5 gives 4, and index 0 gives max(-1, 0) = 0. The state
                // is remembered, so later index changes do not scroll it.
                val listState = rememberLazyListState(initialFirstVisibleItemIndex = max(ui.index - 1, 0))
                LazyColumn(Modifier.fillMaxWidth(), listState, contentPadding = PaddingValues(bottom = 28.dp)) {
                    // Keys combine the track id with its position because the same track can sit
                    // in the queue twice; id "a" at positions 2 and 7 gives "a-2" and "a-7".
                    // LazyColumn rejects duplicate keys.
                    itemsIndexed(
                        ui.queue,
                        key = { i, track -> "${track.id}-$i" }) { i, track ->
                        QueueRow(
                            index = i,
                            track = track,
                            playing = i == ui.index,
                            scheme = scheme,
                            onSelect = { playQueueIndex(i) },
                        )
                    }
                }
            }
            // Kind 8 is a section title; arg0 is the font group name placed before the word
            // "Fonts", and arg1 the colour scheme.
            8 -> {
                Text(
                    "${arg0 as String} Fonts",
                    Modifier.padding(top = 4.dp),
                    color = (arg1 as ColorScheme).primary,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                )
            }
            // Kind 9 is the appearance settings card; arg0 is the config that every chip and
            // toggle reads, and arg1 the colour scheme for the headings.
            9 -> {
                val config = arg0 as AppConfig
                val scheme = arg1 as ColorScheme
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .glassSurface(24.dp, blurRadius = 10f)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Each chip marks itself selected when its constant equals config.themeMode;
                    // tapping it hands the constant to saveTheme.
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(
                            listOf(
                            AppConfig.THEME_AUTO,
                            AppConfig.THEME_NIGHT,
                            AppConfig.THEME_DAY,
                            AppConfig.THEME_AMOLED,
                            AppConfig.THEME_ROSE,
                            AppConfig.THEME_NORD,
                            AppConfig.THEME_SCHEDULE,
                            AppConfig.THEME_CUSTOM,
                        )) {
                            Pill(
                                label = when (it) {
                                    AppConfig.THEME_AUTO -> "Auto"
                                    AppConfig.THEME_DAY -> "Day"
                                    AppConfig.THEME_AMOLED -> "AMOLED"
                                    AppConfig.THEME_ROSE -> "Rose"
                                    AppConfig.THEME_NORD -> "Nord"
                                    AppConfig.THEME_SCHEDULE -> "Schedule"
                                    AppConfig.THEME_CUSTOM -> "Custom"
                                    else -> "Night"
                                },
                                onClick = { saveTheme(it) },
                                selected = config.themeMode == it,
                            )
                        }
                    }
                    // The day and night hour steppers appear only while the stored theme mode is
                    // the literal string "schedule".
                    if (config.themeMode == "schedule") {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            HourStepper("Day starts", config.dayStartHour) { saveDayHour(it) }
                            HourStepper("Night starts", config.nightStartHour) { saveNightHour(it) }
                        }
                    }
                    // Wallpaper-based dynamic colour exists only from Android 12 (API 31, S), so
                    // on older releases this toggle is not shown at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ToggleRow(
                            "Material You dynamic colors",
                            "Adapt app accents to your Android wallpaper",
                            config.dynamicColors,
                        ) { saveDynamicColors(it) }
                    }
                    // The three toggles below are shown on every Android version; each reads one
                    // config flag and passes the new value to its own save function.
                    ToggleRow(
                        "Album art dynamic colors",
                        "Tint the app from the playing song",
                        config.artDynamicColors,
                    ) { saveArtDynamicColors(it) }
                    ToggleRow(
                        "Connected gradient background",
                        "Flow theme colors across all screens",
                        config.gradientBg,
                    ) { saveGradientBg(it) }
                    ToggleRow(
                        "Animated cover art & player motion",
                        "Subtle living cover breathing & light shimmer during playback",
                        config.animatedCoverArt,
                    ) { saveAnimatedCoverArt(it) }
                    Text("Music transition style", color = scheme.onSurface, style = MaterialTheme.typography.titleSmall)
                    // Each chip is selected when its constant equals config.playerStyle;
                    // STYLE_CLASSIC, and any value without its own case, gets the "Obsidian"
                    // label.
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(
                            listOf(
                            AppConfig.STYLE_CLASSIC,
                            AppConfig.STYLE_AZURE,
                            AppConfig.STYLE_EMBER,
                            AppConfig.STYLE_NOIR,
                            AppConfig.STYLE_VOLT,
                        )) {
                            Pill(
                                label = when (it) {
                                    AppConfig.STYLE_AZURE -> "Azure"
                                    AppConfig.STYLE_EMBER -> "Ember"
                                    AppConfig.STYLE_NOIR -> "Noir"
                                    AppConfig.STYLE_VOLT -> "Volt"
                                    else -> "Obsidian"
                                },
                                onClick = { savePlayerStyle(it) },
                                selected = config.playerStyle == it,
                            )
                        }
                    }
                    Text("Lyrics style (Obsidian)", color = scheme.onSurface, style = MaterialTheme.typography.titleSmall)
                    // The lyric chips follow the same pattern against config.lyricsStyle;
                    // LYRIC_CLASSIC and any value without a case are labelled "Classic".
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(
                            listOf(AppConfig.LYRIC_CLASSIC, AppConfig.LYRIC_KARAOKE, AppConfig.LYRIC_GLOW, AppConfig.LYRIC_SOOTHING)
                        ) {
                            Pill(
                                label = when (it) {
                                    AppConfig.LYRIC_KARAOKE -> "Karaoke"
                                    AppConfig.LYRIC_GLOW -> "Glow"
                                    AppConfig.LYRIC_SOOTHING -> "Soothing"
                                    else -> "Classic"
                                },
                                onClick = { saveLyricStyle(it) },
                                selected = config.lyricsStyle == it,
                            )
                        }
                    }
                }
            }
            // Kind 10 is a theme catalog row; arg0 is the list of catalog themes and arg1 a
            // boolean state that a card tap clears.
            10 -> {
                val themes = arg0 as List<CatalogTheme>
                val state = arg1 as MutableState<Boolean>
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 20.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Theme ids serve as the lazy keys, so they must be unique within the list.
                    items(themes, key = { it.id }) { theme ->
                        ThemeCatalogCard(theme) {
                            // The state is cleared before the theme is saved, so both changes are
                            // made within the same click.
                            state.value = false
                            saveTheme(theme.id)
                        }
                    }
                }
            }
            else -> {
                // The fallback branch covers every kind above 10 and any negative kind, and shows
                // the YouTube category chips; arg0 is the view model and arg1 the colour scheme.
                SectionHeader("Explore YouTube Audio")
                // Each pair holds a chip label and the filter for it; the list is rebuilt on every
                // composition because it is not remembered.
                val categories = listOf(
                    "YouTube Podcasts" to YtFilter.PODCASTS,
                    "Lofi Beats Live" to YtFilter.ALL,
                    "Slowed + Reverb Remixes" to YtFilter.ALL,
                    "Studio Acoustic Sessions" to YtFilter.ALL,
                    "Joe Rogan Clips & Podcasts" to YtFilter.PODCASTS,
                    "Unplugged Concerts" to YtFilter.VIDEOS,
                    "Hindi Storytelling Podcasts" to YtFilter.PODCASTS,
                    "Chill Jazz Vinyl Sets" to YtFilter.PLAYLISTS,
                )
                val viewModel = arg0 as YouTubeAudioViewModel
                val scheme = arg1 as ColorScheme
                // FlowRow wraps the chips onto new lines when the width runs out, and keeps 8 dp
                // between chips in both directions.
                FlowRow(
                    Modifier.padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Every chip gets the same view model and scheme; its label and filter differ.
                    categories.forEach { cat ->
                        PlaylistChip(cat.first, cat.second, viewModel, scheme)
                    }
                }
            }
        }
    }
}

// The settings sheet's save functions and the queue's select action, each handing its one value on
// to the action that does the work.
private fun saveTheme(mode: String) = GlassAndStyleOptionAction(mode, 0)()
private fun saveDayHour(hour: Int) { SearchLambda2(11)(hour) }
private fun saveNightHour(hour: Int) { SearchLambda2(12)(hour) }
private fun saveDynamicColors(on: Boolean) { SearchLambda2(13)(on) }
private fun saveArtDynamicColors(on: Boolean) { SearchLambda2(14)(on) }
private fun saveGradientBg(on: Boolean) { SearchLambda2(15)(on) }
private fun saveAnimatedCoverArt(on: Boolean) { SearchLambda2(16)(on) }
private fun savePlayerStyle(style: String) = AppTheme.choosePlayerStyle(style)
private fun saveLyricStyle(style: String) = GlassAndStyleOptionAction(style, 2)()
private fun playQueueIndex(index: Int) = QueueSheetItemAction(index, 0)()
