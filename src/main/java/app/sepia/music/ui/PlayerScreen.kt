/*
 * The full player. PlayerScreen owns the player's state (lyrics, style menu, sleep dialog, queue
 * sheet, microphone permission, the visualizer's bands, the drag-down offset) and draws PlayerBody
 * over PlBackdrop. The parts PlayerBody draws live here too: the top bar with the style menu, the
 * artwork in each player style (glass circle, vinyl turntable with tone arm and scratch, the
 * visualizer ring, the animated cover), the title, the seek bar with its wave track, the five- and
 * three-button controls, the volume bar, the bottom row, the quick chips and the full-screen
 * lyrics with their line builders and the playback position they follow.
 */
package app.sepia.music.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.QueueMusic
import androidx.compose.material.icons.automirrored.rounded.VolumeDown
import androidx.compose.material.icons.automirrored.rounded.VolumeUp
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Bedtime
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.DownloadDone
import androidx.compose.material.icons.rounded.Equalizer
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material.icons.rounded.Lyrics
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material.icons.rounded.RepeatOne
import androidx.compose.material.icons.rounded.Shuffle
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material.icons.rounded.Translate
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.Player

import app.sepia.music.Graph
import app.sepia.music.data.AppConfig
import app.sepia.music.data.GlassMode
import app.sepia.music.data.PlayerStyle
import app.sepia.music.data.Song
import app.sepia.music.net.LyricsResult
import app.sepia.music.player.AudioVisualizerEffect
import app.sepia.music.player.PlayerUi
import app.sepia.music.player.animateSpectrum

/** Bars in the visualizer ring. */
private const val BANDS = 48

@Suppress("UNCHECKED_CAST")
@Composable
fun PlayerScreen(onBack: () -> Unit) {
    val actions = LocalActions.current
    val themeUi = LocalThemeUi.current
    val config = themeUi.config
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val uiState = Graph.player.ui.collectAsStateWithLifecycle()
    val ui = uiState.value
    val song = ui.song
    val style = config.playerStyle
    val cs = MaterialTheme.colorScheme
    val look = Look(themeUi.isDark, cs.onBackground, cs.onSurfaceVariant, cs.primary, cs.onPrimary, 24f, style == "apple" || style == "fullscreen")
    val showLyrics = remember { mutableStateOf(false) }
    val styleMenu = remember { mutableStateOf(false) }
    val showSleep = remember { mutableStateOf(false) }
    val showQueue = remember { mutableStateOf(false) }
    // expanded goes false when a chip leaves the player for another screen, collapse goes true
    // when the player is dragged down past a quarter of its height; either closes it.
    val expanded = remember { mutableStateOf(true) }
    val collapse = remember { mutableStateOf(false) }
    LaunchedEffect(expanded.value, collapse.value) { if (!expanded.value || collapse.value) onBack() }
    val offsetY = remember { Animatable(0f) }
    LaunchedEffect(song?.id, block = PlayerOffsetAnimation(offsetY))
    val eot = Graph.player.sleepEndOfTrack.collectAsStateWithLifecycle()
    val timer = Graph.player.sleepRemainingSec.collectAsStateWithLifecycle()
    // The visualizer style listens to the player's output once RECORD_AUDIO is granted; the
    // answer to the request is toasted.
    val hasMic = remember { mutableStateOf(ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) }
    val micToast = PlayerScreenToast(actions, 0)
    val requestMic = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { hasMic.value = it; micToast(it) }
    val visualizer = style == "visualizer"
    val bands = remember { mutableStateOf(FloatArray(BANDS)) }
    val gotRealData = remember { mutableStateOf(false) }
    val liveFft = remember { FloatArray(BANDS) }
    DisposableEffect(visualizer, ui.playing, hasMic.value, ui.audioSessionId) {
        AudioVisualizerEffect(visualizer, ui.playing, hasMic.value, ui.audioSessionId, gotRealData, BANDS, liveFft)(this)
    }
    LaunchedEffect(visualizer, song?.id, ui.playing) { animateSpectrum(visualizer, song?.id.orEmpty(), BANDS, ui.playing, gotRealData, liveFft, bands) }
    val downloads = LocalDownloads.current
    Box(
        Modifier.fillMaxSize().graphicsLayer { translationY = offsetY.value }
            .pointerInput(Unit) { blockTouches() }
            .pointerInput(Unit) { collapseOnVerticalDrag(offsetY, scope, collapse) },
    ) {
        PlBackdrop(song?.thumb, look, style, themeUi.bgTop, themeUi.bgBottom, cs.primary, config.gradientBg, ui.playing)
        PlayerBody(
            showLyrics.value, song, uiState, look, style, config, showLyrics, expanded, actions, onBack,
            PlayerScreenQueueAction(song, actions, 0), bands, song?.let { downloads[it.id] }, song != null && song.id in LocalLiked.current,
            PlayerScreenSongAction(song, 0), styleMenu, hasMic.value, requestMic, LocalSpeedDial.current, eot, timer, showSleep, showQueue,
        )
    }
    if (showSleep.value) SleepTimerDialog { showSleep.value = false }
    if (showQueue.value) QueueSheet(ui) { showQueue.value = false }
}

/** The icons of the player's chips and buttons. */
object PsIcons {
    val graphicEq: ImageVector get() = Icons.Rounded.GraphicEq
    val lyrics: ImageVector get() = Icons.Rounded.Lyrics
    val bedtime: ImageVector get() = Icons.Rounded.Bedtime
    val equalizer: ImageVector get() = Icons.Rounded.Equalizer
    val download: ImageVector get() = Icons.Rounded.Download
    val downloadDone: ImageVector get() = Icons.Rounded.DownloadDone
    val pushPin: ImageVector get() = Icons.Rounded.PushPin
}

/** Styles whose controls are shuffle, previous, play, next and repeat in one row. */
fun isModernFiveLayout(style: String): Boolean = style == "default" || style == "glass" || style == "wavy" || style == "fullscreen"

/** Collapse, the style menu (each style with its theme), lyrics, StandBy and more. */
@Composable
fun PlTopBar(style: String, look: Look, lyrics: Boolean, styleMenu: Boolean, onStyleMenu: (Boolean) -> Unit, onLyrics: () -> Unit, onSleep: () -> Unit, onCollapse: () -> Unit, onMore: () -> Unit, config: AppConfig) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onCollapse) { PlTopBarCloseIcon(look)() }
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            TextButton(onClick = PlayerScreenBoolean(0, onStyleMenu)) { Text(PlayerStyle.from(style).label, color = look.fg, style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis) }
            DropdownMenu(expanded = styleMenu, onDismissRequest = PlayerScreenBoolean(1, onStyleMenu)) {
                val cs = MaterialTheme.colorScheme
                for (st in PlayerStyle.entries) DropdownMenuItem(text = { PlTopBarLabels(config, st, style, cs)() }, onClick = PlTopBarStyleAction(onStyleMenu, st))
            }
        }
        IconButton(onClick = onLyrics) { syncedLyricsIcon(lyrics, look) }
        IconButton(onClick = onSleep) { Icon(PsIcons.bedtime, "StandBy", tint = look.fg) }
        IconButton(onClick = onMore) { PlTopBarMoreIcon(look)() }
    }
}

/**
 * The artwork in the player's style; a sideways swipe on it reports 1 (next) or -1 (previous),
 * except on the vinyl, where a drag scratches.
 */
@Composable
fun PlArtwork(song: String?, look: Look, style: String, glassMode: GlassMode, isPlaying: Boolean, animatedCoverArt: Boolean, bands: FloatArray, modifier: Modifier, onSwipe: (Int) -> Unit) {
    val scope = rememberCoroutineScope()
    val dragX = remember { Animatable(0f) }
    val swipe = remember { mutableStateOf(onSwipe) }.apply { value = onSwipe }
    val drag = if (style == "vinyl") Modifier else Modifier.pointerInput(Unit) { detectArtworkDragGestures(dragX, scope, swipe) }
    BoxWithConstraints(modifier.graphicsLayer { translationX = dragX.value }.then(drag), contentAlignment = Alignment.Center) {
        val size = min(maxWidth, maxHeight)
        when (style) {
            "glass" -> GlassCircleArtwork(song, size * 0.86f, look, isPlaying)
            "vinyl" -> VinylTurntableArtwork(song, size * 0.92f, look, isPlaying)
            "visualizer" -> VisualizerCircleArtwork(song, size * 0.56f, look, isPlaying, animatedCoverArt, bands)
            else -> {
                val frame = Modifier.glassSurface(look.radius.dp, shadow = 14.dp, mode = glassMode)
                if (animatedCoverArt) AnimatedArtwork(song, size * 0.92f, isPlaying, frame) else Cover(song, Modifier.size(size * 0.92f).then(frame), look.radius.dp)
            }
        }
    }
}

/** The full-screen style's stand-in for the artwork (the backdrop shows the cover); it takes the same swipes. */
@Composable
fun PlSwipeSpacer(modifier: Modifier, onSwipe: (Int) -> Unit) {
    val scope = rememberCoroutineScope()
    val dragX = remember { Animatable(0f) }
    val swipe = remember { mutableStateOf(onSwipe) }.apply { value = onSwipe }
    Box(modifier.graphicsLayer { translationX = dragX.value }.pointerInput(Unit) { detectArtworkDragGestures(dragX, scope, swipe) })
}

/** The cover as a disc behind glass, turning slowly while playing. */
@Composable
fun GlassCircleArtwork(url: String?, size: Dp, look: Look, active: Boolean) {
    val spin = rememberInfiniteTransition(label = "glassDisc").animateFloat(0f, 360f, infiniteRepeatable(tween(24_000, easing = LinearEasing)), label = "spin")
    Box(Modifier.size(size).glassSurface(size / 2, shadow = 16.dp).padding(12.dp), contentAlignment = Alignment.Center) {
        Cover(url, Modifier.fillMaxSize().graphicsLayer(spinLayer(active, spin, 1)), size / 2)
    }
}

/**
 * A record with the cover as its label: it turns while playing, a circular drag scratches (one
 * seek by the turned angle on release), and the tone arm swings onto it while playing.
 */
@Composable
fun VinylTurntableArtwork(url: String?, size: Dp, look: Look, active: Boolean) {
    val holding = remember { mutableStateOf(false) }
    val scratchAccum = remember { mutableFloatStateOf(0f) }
    val scratchStart = remember { mutableLongStateOf(0L) }
    val angle = remember { mutableFloatStateOf(0f) }
    val playback = rememberPlayback()
    LaunchedEffect(active, holding.value) { spinVinyl(active, holding, angle) }
    val arm = animateFloatAsState(if (active && !holding.value) 0f else -24f, tween(600), label = "toneArm")
    Box(Modifier.size(size)) {
        Box(
            Modifier.fillMaxSize(0.9f).align(Alignment.CenterStart).graphicsLayer { rotationZ = angle.floatValue }.clip(CircleShape)
                .background(Brush.radialGradient(listOf(Color(0xFF2A2420), Color(0xFF0E0C0B), Color(0xFF1C1815), Color(0xFF0B0A09))))
                .pointerInput(Unit) { scratchVinyl(this, holding, scratchAccum, playback, scratchStart, angle) }
                .semantics { contentDescription = "Vinyl" },
            contentAlignment = Alignment.Center,
        ) { Cover(url, Modifier.fillMaxSize(0.4f), size) }
        Canvas(Modifier.fillMaxSize(), onDraw = drawToneArm(arm))
    }
}

/** The visualizer style: a ring of bars following the bands around the cover, which pulses with the bass when reactive. */
@Composable
fun VisualizerCircleArtwork(artworkKey: String?, artSize: Dp, look: Look, isPlaying: Boolean, reactive: Boolean, levels: FloatArray) {
    val spin = rememberInfiniteTransition(label = "vizDisc").animateFloat(0f, 360f, infiniteRepeatable(tween(30_000, easing = LinearEasing)), label = "spin")
    val pulse = if (reactive) 1f + (levels.firstOrNull() ?: 0f) * 0.06f else 1f
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize(), onDraw = drawVisualizerRing(artSize, look, isPlaying, levels))
        Cover(artworkKey, Modifier.size(artSize).graphicsLayer(fixedScaleLayer(pulse)).graphicsLayer(spinLayer(isPlaying, spin, 2)), artSize / 2)
    }
}

/** The cover as a rounded card that breathes while active and shrinks back while paused. */
@Composable
fun AnimatedArtwork(url: String?, size: Dp, active: Boolean, modifier: Modifier) {
    val breath = rememberInfiniteTransition(label = "breath").animateFloat(1f, 1.04f, infiniteRepeatable(tween(3_200), RepeatMode.Reverse), label = "scale")
    val scale = animateFloatAsState(if (active) 1f else 0.88f, label = "pausedScale")
    Box(Modifier.size(size).graphicsLayer(scaleLayer(scale)).graphicsLayer(spinLayer(active, breath, 0)).then(modifier)) {
        Cover(url, Modifier.fillMaxSize(), 0.dp)
    }
}

/** PlGraphicsEffect of the given kind (0 scale, 1 turn, 2 counter-turn) as a layer block. */
@Suppress("UNCHECKED_CAST")
private fun spinLayer(enabled: Boolean, state: androidx.compose.runtime.State<Float>, kind: Int) =
    PlGraphicsEffect(enabled, state as InfiniteTransition.TransitionAnimationState<*, *>, kind) as GraphicsLayerScope.() -> Unit

/** The theme's gradient behind the player; the glass and full-screen styles lay the cover over it, blurred for glass. */
@Composable
fun PlBackdrop(thumb: String?, look: Look, style: String, bgTop: Color, bgBottom: Color, accent: Color, gradient: Boolean, playing: Boolean) {
    val blur = animateFloatAsState(if (style == "fullscreen") 0f else if (playing) 90f else 60f, label = "backdropBlur")
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(bgTop, bgBottom)))) {
        if (style == "glass" || style == "fullscreen") {
            Cover(thumb, Modifier.fillMaxSize().graphicsLayer(blurLayer(blur)).alpha(if (style == "fullscreen") 0.85f else 0.5f), 0.dp)
        }
        if (gradient) Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(accent.copy(alpha = 0.22f), Color.Transparent, bgBottom.copy(alpha = if (look.dark) 0.85f else 0.6f)))))
    }
}

/** Title and artist, with like (the Spotify and YT Music styles keep it in the bottom row) and, for the Apple style, more. */
@Composable
fun PlTitle(style: String, look: Look, song: Song?, liked: Boolean, onToggleLike: () -> Unit, onMore: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f), horizontalAlignment = if (look.centered) Alignment.CenterHorizontally else Alignment.Start) {
            Text(song?.title.orEmpty(), color = look.fg, style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold), maxLines = 1, modifier = Modifier.basicMarquee())
            Text(song?.artist.orEmpty(), color = look.sub, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        if (style != "spotify" && style != "ytm") IconButton(onClick = onToggleLike) { likeCrossfade(liked, look) }
        if (style == "apple") IconButton(onClick = onMore) { PlTopBarMoreIcon(look)() }
    }
}

/** The seek bar with the position and the length; a drag shows its time and seeks on release, a tap seeks at once. */
@Composable
fun PlSeek(look: Look, style: String, playing: Boolean) {
    val playback = rememberPlayback()
    val dragging = remember { mutableStateOf<Float?>(null) }
    val dur = playback.value.dur
    val shown = dragging.value ?: if (dur > 0) playback.value.pos.toFloat() / dur else 0f
    Column(Modifier.fillMaxWidth()) {
        SeekBar(
            shown, { dragging.value = it }, PlSeekChange(dur, dragging), look.accent, look.fg.copy(alpha = 0.2f),
            Modifier.semantics { contentDescription = "Seek" }, 4.dp, style == "wavy", playing, style == "spotify" || style == "ytm" || style == "apple",
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(fmt(dragging.value?.let { (it * dur).toLong() } ?: playback.value.pos), color = look.sub, style = MaterialTheme.typography.labelSmall)
            Text(fmt(dur), color = look.sub, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * A track with a filled part for value (0 to 1), or the wave track when wavy. A drag reports each
 * value through onSeek and the last through onSeekEnd; a tap reports through onSeekEnd.
 */
@Composable
fun SeekBar(value: Float, onSeek: (Float) -> Unit, onSeekEnd: (Float) -> Unit, fillColor: Color, trackColor: Color, modifier: Modifier = Modifier, trackHeight: Dp = 4.dp, wavy: Boolean = false, playing: Boolean = false, thumbAlways: Boolean = false) {
    val dragging = remember { mutableStateOf(false) }
    val dragValue = remember { mutableFloatStateOf(0f) }
    val seek = remember { mutableStateOf(onSeek) }.apply { this.value = onSeek }
    val seekEnd = remember { mutableStateOf(onSeekEnd) }.apply { this.value = onSeekEnd }
    val thumb = animateDpAsState(if (dragging.value) 18.dp else 12.dp, label = "thumb")
    val shown = (if (dragging.value) dragValue.floatValue else value).coerceIn(0f, 1f)
    BoxWithConstraints(
        modifier.fillMaxWidth().height(28.dp)
            .pointerInput(Unit) { SeekBarDragHandler(dragging, dragValue, seek, seekEnd)(this) }
            .pointerInput(Unit) { seekBarTapGestures(seekEnd) },
        contentAlignment = Alignment.CenterStart,
    ) {
        SeekBarContent(wavy, shown, trackColor, fillColor, playing, trackHeight, thumbAlways, thumb, dragging).run { Content() }
    }
}

/** The played part as a moving sine wave ending in a dot, the rest as a flat line; the wave is taller while playing. */
@Suppress("UNCHECKED_CAST")
@Composable
fun WaveTrack(fraction: Float, trackColor: Color, fillColor: Color, playing: Boolean) {
    val phase = rememberInfiniteTransition(label = "wave").animateFloat(0f, 6.2831855f, infiniteRepeatable(tween(1_600, easing = LinearEasing)), label = "phase")
    Canvas(Modifier.fillMaxWidth().height(24.dp), onDraw = WaveCanvasLambda(playing, fraction, trackColor, fillColor, phase as InfiniteTransition.TransitionAnimationState<Float, AnimationVector1D>))
}

/** Shuffle, previous, play, next and repeat. */
@Composable
fun PlControlsFive(st: PlayerUi, look: Look, style: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        PlToggle(Icons.Rounded.Shuffle, "Shuffle", st.shuffle, look.accent, look.sub) { Graph.player.toggleShuffle() }
        PlRoundButton(Icons.Rounded.SkipPrevious, "Previous", look.fg) { Graph.player.previous() }
        PlPlayButton(st, if (style == "spotify") 64.dp else 72.dp, st.playing, look.accent, look.onAccent)
        PlRoundButton(Icons.Rounded.SkipNext, "Next", look.fg) { Graph.player.next() }
        PlToggle(repeatIcon(st.repeat), "Repeat", st.repeat != Player.REPEAT_MODE_OFF, look.accent, look.sub) { Graph.player.cycleRepeat() }
    }
}

/** Previous, play and next, larger; shuffle and repeat move to the bottom row. */
@Composable
fun PlControlsThree(st: PlayerUi, look: Look, style: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = { Graph.player.previous() }, Modifier.size(56.dp)) { PlTopBarPreviousIcon(look)() }
        PlPlayButton(st, if (style == "apple") 76.dp else 80.dp, st.playing, if (style == "apple") Color.Transparent else look.accent, if (style == "apple") look.fg else look.onAccent)
        IconButton(onClick = { Graph.player.next() }, Modifier.size(56.dp)) { Icon(Icons.Rounded.SkipNext, "Next", Modifier.size(36.dp), tint = look.fg) }
    }
}

private fun repeatIcon(mode: Int) = if (mode == Player.REPEAT_MODE_ONE) Icons.Rounded.RepeatOne else Icons.Rounded.Repeat

/** Play or pause (a spinner while buffering); it shrinks a little while paused. */
@Composable
fun PlPlayButton(ui: PlayerUi, size: Dp, playing: Boolean, container: Color, content: Color) {
    val scale = animateFloatAsState(if (playing) 1f else 0.94f, label = "playScale")
    Box(Modifier.size(size).graphicsLayer(scaleLayer(scale)).clip(CircleShape).background(container).clickable { Graph.player.toggle() }, contentAlignment = Alignment.Center) {
        if (ui.buffering) CircularProgressIndicator(Modifier.size(size * 0.4f), color = content, strokeWidth = 2.5.dp)
        else Icon(if (playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, if (playing) "Pause" else "Play", Modifier.size(size * 0.5f), tint = content)
    }
}

@Composable
fun PlRoundButton(icon: ImageVector, contentDescription: String, color: Color, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.size(56.dp)) { Icon(icon, contentDescription, Modifier.size(34.dp), tint = color) }
}

/** An icon button tinted activeColor while on. */
@Composable
fun PlToggle(icon: ImageVector, label: String, on: Boolean, activeColor: Color, inactiveColor: Color, onToggle: () -> Unit) {
    IconButton(onClick = onToggle) { Icon(icon, label, tint = if (on) activeColor else inactiveColor) }
}

/** The music stream's volume; it follows changes made with the device keys too. */
@Composable
fun PlVolume(look: Look, large: Boolean) {
    val ctx = LocalContext.current
    val am = remember { ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    val max = remember { am.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1) }
    val volume = remember { mutableFloatStateOf(am.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max) }
    DisposableEffect(am) { PlVolumeEffect(ctx, am, max, volume)(this) }
    val set = PlVolumeSlider(am, max, volume)
    Row(Modifier.fillMaxWidth().padding(vertical = if (large) 10.dp else 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.AutoMirrored.Rounded.VolumeDown, null, tint = look.sub)
        SeekBar(volume.floatValue, set, set, look.fg, look.fg.copy(alpha = 0.18f), Modifier.weight(1f).padding(horizontal = 8.dp).semantics { contentDescription = "Volume" }, if (large) 8.dp else 4.dp, thumbAlways = large)
        Icon(Icons.AutoMirrored.Rounded.VolumeUp, null, tint = look.sub)
    }
}

/** Lyrics and queue; shuffle and repeat where the controls have three buttons; like and more for the Spotify and YT Music styles. */
@Composable
fun PlBottomRow(style: String, look: Look, st: PlayerUi, liked: Boolean, onToggleLike: () -> Unit, onLyrics: () -> Unit, onMore: () -> Unit, onQueue: () -> Unit) {
    val five = isModernFiveLayout(style) || style == "spotify" || style == "ytm"
    val likeHere = style == "spotify" || style == "ytm"
    Row(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        if (likeHere) IconButton(onClick = onToggleLike) { likeIcon(liked, look) }
        IconButton(onClick = onLyrics) { Icon(PsIcons.lyrics, "Lyrics", tint = look.fg) }
        if (!five) PlToggle(Icons.Rounded.Shuffle, "Shuffle", st.shuffle, look.accent, look.sub) { Graph.player.toggleShuffle() }
        IconButton(onClick = onQueue) { Icon(Icons.AutoMirrored.Rounded.QueueMusic, "Queue", tint = look.fg) }
        if (!five) PlToggle(repeatIcon(st.repeat), "Repeat", st.repeat != Player.REPEAT_MODE_OFF, look.accent, look.sub) { Graph.player.cycleRepeat() }
        if (likeHere) IconButton(onClick = onMore) { PlTopBarMoreIcon(look)() }
    }
}

/** A small pill with a label and an optional icon, filled with the accent while on. */
@Composable
fun PlQuickChip(label: String, on: Boolean, look: Look, icon: ImageVector? = null, onClick: () -> Unit) {
    Row(
        Modifier.clip(CircleShape).background(if (on) look.accent else look.fg.copy(alpha = 0.1f)).bounceClick(onClick).padding(horizontal = 12.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) { Icon(icon, null, Modifier.size(16.dp), tint = if (on) look.onAccent else look.fg); Spacer(Modifier.width(6.dp)) }
        Text(label, color = if (on) look.onAccent else look.fg, style = MaterialTheme.typography.labelMedium, maxLines = 1)
    }
}

/** A round chip with only an icon; label is its description. */
@Composable
fun PlIconChip(icon: ImageVector, label: String, on: Boolean, look: Look, onClick: () -> Unit) {
    Box(
        Modifier.size(34.dp).clip(CircleShape).background(if (on) look.accent else look.fg.copy(alpha = 0.1f)).bounceClick(onClick),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, label, Modifier.size(18.dp), tint = if (on) look.onAccent else look.fg) }
}

/**
 * The song's lyrics over the whole player: synced lines follow the position (a tap on one seeks
 * there), plain lyrics as they are, or a note when none are found. The header closes the view,
 * turns romanization on and off, and shares a lyric card starting from the current line.
 */
@Composable
fun FullScreenLyricsView(song: Song, st: PlayerUi, look: Look, style: String, lyricsStyle: String, onClose: () -> Unit) {
    val loading = remember(song.id) { mutableStateOf(true) }
    val result = remember(song.id) { mutableStateOf<LyricsResult?>(null) }
    LaunchedEffect(song.id) { loadLyrics(song, loading, result) }
    val romanize = remember { mutableStateOf(false) }
    val share = remember { mutableStateOf(false) }
    val playback = rememberPlayback()
    val res = result.value
    val activeIdx = res?.synced?.indexOfLast { it.timeMs <= playback.value.pos } ?: -1
    val listState = rememberLazyListState()
    LaunchedEffect(activeIdx) { scrollToActiveLyric(activeIdx, listState) }
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onClose) { Icon(Icons.Rounded.KeyboardArrowDown, "Close lyrics", Modifier.size(30.dp), tint = look.fg) }
            Column(Modifier.weight(1f), horizontalAlignment = if (look.centered) Alignment.CenterHorizontally else Alignment.Start) {
                Text(song.title, color = look.fg, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(song.artist, color = look.sub, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            IconButton(onClick = { romanize.value = !romanize.value }) { Icon(Icons.Rounded.Translate, "Romanize", tint = if (romanize.value) look.accent else look.fg) }
            if (res != null && (res.synced.isNotEmpty() || res.plain.isNotEmpty())) IconButton(onClick = { share.value = true }) { Icon(Icons.Rounded.AutoAwesome, "Share lyric card", tint = look.fg) }
        }
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            when {
                loading.value -> CircularProgressIndicator(color = look.accent)
                res == null || (res.synced.isEmpty() && res.plain.isEmpty()) -> Text("No lyrics found for this song.", color = look.sub, style = MaterialTheme.typography.bodyLarge)
                else -> LazyColumn(Modifier.fillMaxSize(), listState, PaddingValues(vertical = 24.dp), verticalArrangement = Arrangement.spacedBy(if (lyricsStyle == "classic") 2.dp else 8.dp)) {
                    if (res.synced.isNotEmpty()) PlayerScreenLyricsSynced(res, activeIdx, lyricsStyle, look.fg, look.accent, romanize, playback)(this)
                    else PlayerScreenLyricsPlain(res, look.fg, lyricsStyle, romanize)(this)
                }
            }
        }
        Text("Lyrics · ${res?.source.orEmpty()}", color = look.sub.copy(alpha = 0.7f), style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(8.dp).alpha(if (res != null) 1f else 0f))
    }
    if (share.value && res != null) {
        val lines = (res.synced.ifEmpty { res.plain }).map { it.text }.filter { it.isNotBlank() }
        ShareLyricCardDialogContent(song, lines, listOfNotNull(res.synced.getOrNull(activeIdx)?.text?.takeIf { it.isNotBlank() }), { share.value = false })()
    }
}
