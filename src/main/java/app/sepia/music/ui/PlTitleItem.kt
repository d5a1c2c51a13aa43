/*
 * Small list and header composables: a like icon, a download progress card, an empty-list hint and
 * a saved-themes header. The progress card averages each entry's progress, read as a 0 to 100
 * percentage, into one fraction that drives both its label and its bar. The hint chooses its text
 * from a list-kind key.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import app.sepia.music.data.AppConfig
import app.sepia.music.data.DlEntry

/** Like icon: filled and accent-tinted when liked, outlined otherwise. */
@Composable
fun likeIcon(liked: Boolean, look: Look) {
    val icon = if (liked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder
    // The content description names the action a tap would take, so it reads Unlike while liked.
    Icon(icon, if (liked) "Unlike" else "Like", modifier = Modifier.size(26.dp),
        tint = if (liked) look.accent else look.fg)
}

/**
 * Glass card showing the overall download progress bar with a
 * percentage label.
 */
@Composable
fun LazyItemScope.downloadProgress(list: ArrayList<DlEntry>) {
    // Averages the entries and scales to a 0 to 1 fraction, for example entries at 40 and 90
    // average 65, giving 0.65.
    val frac = list.map { it.progress }.average().toFloat() / 100f
    // The padding before glassSurface spaces the card within the list, and the padding after it
    // insets the content inside the glass.
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 5.dp)
        .glassSurface(20.dp)
        .padding(horizontal = 18.dp, vertical = 14.dp)
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The plural s is added only above one entry, so zero and one both read as track.
            Text("Downloading ${list.size} track${if (list.size > 1) "s" else ""}",
                style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            // toInt truncates rather than rounds, so a fraction of 0.657 shows as 65%.
            Text("${(frac * 100).toInt()}%", style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary)
        }
        Spacer(Modifier.height(8.dp))
        // The bar reads the same fraction as the label, so the two always agree.
        LinearProgressIndicator(progress = { frac },
            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant)
    }
}

/**
 * Empty-state hint for a song list, chosen by the list kind.
 */
@Composable
fun LazyItemScope.songsEmptyHint(kind: String) {
    // An unknown kind falls back to a generic message, so a new list kind still shows text without
    // its own case here.
    val t = when (kind) {
        "local" -> "No music files found on this device."
        "liked" -> "Tap the heart on a song and it will be saved here."
        "most_played" -> "Songs you play repeatedly will rank here."
        "downloaded" -> "Songs you download will be here, ready to play offline."
        "cached" -> "Songs you stream are kept here for a while so they replay instantly."
        "playlist" -> "This playlist is empty. Add songs from the ⋮ menu."
        else -> "Nothing here yet."
    }
    EmptyHint(t)
}

/** Header over the list of saved custom themes, with their count. */
@Composable
fun LazyItemScope.savedThemesHeader(config: AppConfig) {
    SectionHeader("Your Saved Themes (${config.customThemes.size})")
}
