/*
 * The stand-by clock screen: a large clock over the theme colour, the playing song's cover and
 * titles, transport controls and the sleep timer. State comes from Graph.player flows collected
 * with lifecycle awareness, so collection pauses while the screen is below STARTED.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.QueueMusic
import androidx.compose.material.icons.rounded.Bedtime
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sepia.music.Graph
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay

/**
 * Full-screen idle view with a clock, the current song's cover and titles, and transport
 * controls. Player state comes from Graph.player flows collected with lifecycle awareness,
 * so collection pauses while the screen is below STARTED.
 */
@Composable
fun StandByScreen(onBack: () -> Unit) {
    val ui by Graph.player.ui.collectAsStateWithLifecycle()
    val sleepLeft by Graph.player.sleepRemainingSec.collectAsStateWithLifecycle()
    val eot by Graph.player.sleepEndOfTrack.collectAsStateWithLifecycle()
    val theme = LocalThemeUi.current
    val cs = MaterialTheme.colorScheme
    // The clock text starts from the current time so the first frame is already right
    // before the update loop runs.
    var now by remember { mutableStateOf(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))) }
    var showSleep by remember { mutableStateOf(false) }
    // Keyed on Unit, the loop starts once and is cancelled when the screen leaves
    // composition; polling every second shows a minute change within about a second, and
    // assigning an equal string does not trigger recomposition.
    LaunchedEffect(Unit) {
        while (true) { now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")); delay(1000) }
    }
    val bloom = rememberInfiniteTransition(label = "standby")
    // The scale swings between 0.98 and 1.04 over 6 s each way, reversing at both ends;
    // the cover applies it only while playing and stays at 1 otherwise.
    val pulse by bloom.animateFloat(
        initialValue = 0.98f,
        targetValue = 1.04f,
        animationSpec = infiniteRepeatable(
            animation = tween(6000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "standbyArt"
    )
    Box(
        Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(theme.bgTop.copy(0.95f), Color.Black)))
            .statusBarsPadding().navigationBarsPadding().padding(24.dp)
    ) {
        Row(Modifier.fillMaxWidth().align(Alignment.TopCenter), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            Row(Modifier.bounceClick { showSleep = true }.clip(RoundedCornerShape(28.dp)).background(cs.primary.copy(0.16f)).border(0.75.dp, cs.primary.copy(0.35f), RoundedCornerShape(28.dp)).padding(horizontal = 14.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.Bedtime, null, Modifier.size(16.dp), tint = cs.primary)
                Spacer(Modifier.width(6.dp))
                // Label precedence: end-of-track mode wins, then a positive countdown,
                // whose seconds are multiplied by 1000 before fmt (90 becomes 90000), then
                // the plain label.
                Text(if (eot) "End of track" else if (sleepLeft > 0) "Sleep in ${fmt(sleepLeft * 1000L)}" else "Sleep timer", color = Color.White, style = MaterialTheme.typography.labelMedium)
            }
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Rounded.QueueMusic, "Playlist", tint = Color.White) }
        }
        Column(Modifier.align(Alignment.Center).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(22.dp)) {
            Text(
                text = now,
                style = MaterialTheme.typography.headlineLarge.copy(fontSize = 84.sp, fontWeight = FontWeight.Light, letterSpacing = 2.sp, lineHeight = 88.sp),
                color = Color.White.copy(0.92f)
            )
            // Cover, title and artist appear only when a song is set; with none, the clock
            // is the only centred item.
            ui.song?.let { song ->
                Cover(song.thumb, Modifier.size(190.dp).graphicsLayer { val scale = if (ui.playing) pulse else 1f; scaleX = scale; scaleY = scale }.border(1.5.dp, cs.primary.copy(0.45f), RoundedCornerShape(28.dp)), 28.dp)
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(song.title, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold))
                    Text(song.artist, color = Color.White.copy(0.68f), maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        Row(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(bottom = 18.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceEvenly) {
            IconButton(onClick = { Graph.player.previous() }) { Icon(Icons.Rounded.SkipPrevious, "Previous", tint = Color.White) }
            Box(Modifier.size(64.dp).bounceClick { Graph.player.playPause() }.clip(CircleShape).background(cs.primary), contentAlignment = Alignment.Center) {
                Icon(if (ui.playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, "Play or Pause", Modifier.size(32.dp), tint = cs.onPrimary)
            }
            // With no next track the button is disabled and its tint dimmed to 40% alpha.
            IconButton(onClick = { Graph.player.next() }, enabled = ui.hasNext) { Icon(Icons.Rounded.SkipNext, "Forward", tint = if (ui.hasNext) Color.White else Color.White.copy(0.4f)) }
        }
    }
    // The dialog's dismiss callback clears showSleep, which removes the dialog from
    // composition on the next pass.
    if (showSleep) SleepTimerDialog { showSleep = false }
}
