/*
 * Icon composables whose tint follows a state flag: an animated like toggle, a lyrics indicator
 * and a font-removal icon. Colours come either from a Look or from the Material ColorScheme.
 */
package app.sepia.music.ui

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lyrics
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun likeCrossfade(liked: Boolean, look: Look) {
    // When liked changes, this fades over 200 ms between the two likeIcon states instead of
    // swapping them at once.
    Crossfade(liked, animationSpec = tween(200), label = "like") { l ->
        likeIcon(l, look)
    }
}

@Composable
internal fun syncedLyricsIcon(hasLyrics: Boolean, look: Look) {
    Icon(Icons.Filled.Lyrics, "Synced lyrics",
        tint = if (hasLyrics) look.accent else look.fg.copy(alpha = 0.8f))
}

@Composable
internal fun removeFontIcon(dangerOn: Boolean, sc: ColorScheme) {
    Icon(Icons.Outlined.Delete, "Remove font",
        tint = if (dangerOn) sc.onPrimary else sc.onSurfaceVariant,
        modifier = Modifier.size(18.dp))
}
