/*
 * Shared building blocks that many screens call: cover art, cover cards, pills, song rows, menu rows,
 * section headers, hints, the error box, action buttons, the top bar, the glass surface modifier,
 * time formatting and the mini player bar. Colours come from the MaterialTheme of SepiaTheme, and
 * the glass surface also reads the glass mode from LocalThemeUi, so these must sit inside it.
 */
package app.sepia.music.ui

import android.graphics.RuntimeShader
import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.LinearGradient
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import app.sepia.music.Graph
import app.sepia.music.data.GlassMode
import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

import coil.compose.AsyncImage

/**
 * Cover art clipped to a rounded square whose corner radius is shape; a missing url leaves the
 * surface-variant fill.
 */
@Composable
fun Cover(url: String?, modifier: Modifier = Modifier, shape: Dp = 12.dp) {
    AsyncImage(
        model = url, contentDescription = null, contentScale = ContentScale.Crop,
        modifier = modifier.clip(RoundedCornerShape(shape)).background(MaterialTheme.colorScheme.surfaceVariant),
    )
}

/** A 140 dp card: cover, title and subtitle; the title takes the accent while playing. */
@Composable
fun CoverCard(thumb: String?, title: String, subtitle: String, playing: Boolean = false, onClick: () -> Unit) {
    val cs = MaterialTheme.colorScheme
    Column(Modifier.width(140.dp).bounceClick(onClick)) {
        Cover(thumb, Modifier.size(140.dp), 16.dp)
        Spacer(Modifier.size(6.dp))
        Text(title, color = if (playing) cs.primary else cs.onSurface, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(subtitle, color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A rounded selectable chip; the selected one is filled with the accent. */
@Composable
fun Pill(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val cs = MaterialTheme.colorScheme
    Box(
        modifier.clip(CircleShape).background(if (selected) cs.primary else cs.surfaceVariant.copy(alpha = 0.6f))
            .bounceClick(onClick).padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = if (selected) cs.onPrimary else cs.onSurface, style = MaterialTheme.typography.labelLarge, maxLines = 1)
    }
}

/**
 * One song: a tap plays it, the more button or a long press opens its actions. active marks the
 * playing song; trailing is an optional text at the end (such as a time).
 */
@Composable
fun SongRow(song: Song, onPlay: () -> Unit, onMore: () -> Unit, modifier: Modifier = Modifier, active: Boolean = false, trailing: String? = null) {
    val cs = MaterialTheme.colorScheme
    Row(
        modifier.fillMaxWidth().combinedClickable(onLongClick = onMore, onClick = onPlay).padding(horizontal = 20.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Cover(song.thumb, Modifier.size(52.dp))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(song.title, color = if (active) cs.primary else cs.onSurface, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            val dur = if (song.durationSec > 0) " • " + fmt(song.durationSec * 1000L) else ""
            Text(song.artist + dur, color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        if (trailing != null) Text(trailing, color = cs.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        IconButton(onClick = onMore) { Icon(Icons.Rounded.MoreVert, "More", tint = cs.onSurfaceVariant) }
    }
}

/** One row of a menu sheet: icon and label. */
@Composable
fun MenuRow(icon: ImageVector, text: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().bounceClick(onClick).padding(horizontal = 24.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(22.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(16.dp))
        Text(text, style = MaterialTheme.typography.bodyLarge)
    }
}

/** A section title with an optional action at its end. */
@Composable
fun SectionHeader(title: String, modifier: Modifier = Modifier, action: @Composable () -> Unit = {}) {
    Row(modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold))
        action()
    }
}

/** A centred note for an empty list. */
@Composable
fun EmptyHint(text: String, modifier: Modifier = Modifier) {
    Text(
        text, modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 28.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center,
    )
}

/** A small inline note inside a list. */
@Composable
fun Hint(text: String) {
    Text(text, Modifier.padding(horizontal = 20.dp, vertical = 10.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
}

/** An error message with a Retry button. */
@Composable
fun ErrorBox(message: String, onRetry: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        TextButton(onClick = onRetry) { Text("Retry") }
    }
}

/** A button with an icon; primary ones are filled with the accent, the others are tonal. */
@Composable
fun ActionButton(text: String, icon: ImageVector, primary: Boolean, onClick: () -> Unit) {
    val cs = MaterialTheme.colorScheme
    Button(
        onClick = onClick,
        colors = if (primary) ButtonDefaults.buttonColors() else ButtonDefaults.buttonColors(cs.surfaceVariant, cs.onSurface),
    ) {
        Icon(icon, null, Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(text)
    }
}

/** A screen's top bar: back button, title and optional actions at the end. */
@Composable
fun TopBar(title: String, onBack: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) {
    Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back") }
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
        actions()
    }
}

// Refraction at the rim of a rounded rectangle, for the liquid glass mode (API 33+).
private const val LIQUID_GLASS = """
uniform shader content; uniform float2 size; uniform float radius; uniform float strength; uniform float blend;
half4 main(float2 p) {
    float2 c = size * 0.5; float2 q = abs(p - c) - (c - radius);
    float d = length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - radius;
    float edge = clamp(1.0 + d / (radius + 1.0), 0.0, 1.0);
    half4 bent = content.eval(p - normalize(p - c + 0.001) * edge * edge * strength * 12.0);
    return mix(content.eval(p), bent, blend);
}"""

/**
 * The frosted surface behind cards and bars, following the glass mode (mode overrides the
 * setting): solid surface-variant when off, a translucent fill otherwise, with a gradient rim. The
 * liquid mode also bends the content at the rim on API 33+, scaled by blurRadius and the liquid
 * glass intensity. tint replaces the translucent fill; shadow adds an elevation shadow.
 */
fun Modifier.glassSurface(cornerRadius: Dp, blurRadius: Float = 10f, shadow: Dp = 0.dp, tint: Color = Color.Unspecified, mode: GlassMode? = null): Modifier = composed {
    val ui = LocalThemeUi.current
    val cs = MaterialTheme.colorScheme
    val glass = mode ?: ui.config.glassMode
    val shape = RoundedCornerShape(cornerRadius)
    val cornerPx = with(LocalDensity.current) { cornerRadius.toPx() }
    val w = remember { mutableFloatStateOf(0f) }
    val h = remember { mutableFloatStateOf(0f) }
    val shader = remember(glass) {
        if (glass == GlassMode.LIQUID && Build.VERSION.SDK_INT >= 33) runCatching { RuntimeShader(LIQUID_GLASS) }.getOrNull() else null
    }
    val fill = when {
        glass == GlassMode.OFF -> cs.surfaceVariant
        tint.isSpecified -> tint
        else -> cs.surface.copy(alpha = if (ui.isDark) 0.42f else 0.58f)
    }
    val rim = Brush.linearGradient(listOf(cs.onSurface.copy(alpha = 0.22f), cs.onSurface.copy(alpha = 0.04f))) as LinearGradient
    (if (shadow > 0.dp) shadow(shadow, shape, clip = false) else this)
        .onSizeChanged { w.floatValue = it.width.toFloat(); h.floatValue = it.height.toFloat() }
        .graphicsLayer(glassRenderEffect(shader, w, h, cornerPx, blurRadius / 10f * ui.config.liquidGlassIntensity, 0.8f))
        .clip(shape)
        .background(fill)
        .drawWithContent(glassRimDrawer(rim, cornerPx, if (glass == GlassMode.OFF) 1f else 1f + blurRadius / 10f))
}

/** Milliseconds as m:ss, or h:mm:ss from an hour up; 83000 gives "1:23". */
fun fmt(ms: Long): String {
    val s = ms.coerceAtLeast(0L) / 1000L
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s % 3600 / 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}

/** Seconds in words: 4500 gives "1h 15m", 330 gives "5m 30s". */
fun fmtDuration(sec: Long): String =
    if (sec >= 3600) "${sec / 3600}h ${sec % 3600 / 60}m" else "${sec / 60}m ${sec % 60}s"

/**
 * The bar above the nav bar while a song is loaded: cover, title and artist, play or pause, and
 * next. A tap opens the full player. A sideways swipe past a fifth of the width skips to the next
 * or previous song, a pull down stops playback, and a shorter drag springs back.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun MiniPlayer(ui: PlayerUi, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val song = ui.song ?: return
    val cs = MaterialTheme.colorScheme
    val scope = rememberCoroutineScope()
    val dx = remember { Animatable(0f) }
    val dy = remember { Animatable(0f) }
    val width = remember { mutableFloatStateOf(0f) }
    Row(
        modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)
            .onSizeChanged(ComponentsStateLambda(width, 0) as (IntSize) -> Unit)
            .graphicsLayer(ComponentsAnimationLambda(dy, 0) as GraphicsLayerScope.() -> Unit)
            .graphicsLayer(ComponentsAnimationLambda(dx, 2) as GraphicsLayerScope.() -> Unit)
            .pointerInput(Unit) { detectMiniPlayerDrag(dx, scope, dy, width) }
            .glassSurface(22.dp, shadow = 6.dp)
            .bounceClick(onClick)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Cover(song.thumb, Modifier.size(44.dp), 10.dp)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(song.title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(song.artist, color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        IconButton(onClick = { Graph.player.toggle() }) { MiniPlayerBody(ui, cs)() }
        IconButton(onClick = { Graph.player.next() }, enabled = ui.hasNext) { MiniPlayerBody(cs, ui)() }
    }
}
