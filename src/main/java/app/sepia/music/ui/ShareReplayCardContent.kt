/*
 * Renders a preview of a shareable replay card, with two selector rows under it that pick the card
 * style and the aspect ratio. The card shows plays, listening time, the top artist and up to three
 * top songs, all passed in by the caller. The selectors write straight into the MutableState
 * holders the caller owns, so the caller sees each new choice on its next read. Nothing here
 * derives colors from those states: the card uses the four card colors it is given, and the
 * selectors use the ColorScheme in cs.
 */
package app.sepia.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.sepia.music.data.Song

/**
 * The card colors tint only the preview card, and cs colors only the style chips. Changing
 * cardStyle here therefore recolors the card only if the caller rebuilds cardBg1 to cardFg from
 * it.
 */
@Composable
internal fun ShareReplayCardContent(
    cardBg1: Color,
    cardBg2: Color,
    cardAccent: Color,
    cardFg: Color,
    cardStyle: MutableState<CardStyle>,
    storyRatio: MutableState<Boolean>,
    topSongs: List<Song>,
    totalPlays: Int,
    totalDurationSec: Long,
    topArtist: String,
    cs: ColorScheme,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {

        // The modifier order matters. Clip comes before background so the gradient follows the
        // 18dp corners. The border reuses the same shape so it traces that edge. Padding comes
        // last so the content sits inside the border.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(
                    Brush.verticalGradient(listOf(cardBg1, cardBg2)),
                )
                .border(1.dp, cardAccent.copy(alpha = 0.35f), RoundedCornerShape(18.dp))
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                "SEPIA REPLAY",
                style = MaterialTheme.typography.labelMedium,
                color = cardAccent,
            )

            
            // SpaceBetween pushes the first stat column to the left edge and the last to the right
            // edge, with the middle one floating between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Column {
                    Text(
                        totalPlays.toString(),
                        style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                        color = cardFg,
                    )
                    Text(
                        "Plays",
                        style = MaterialTheme.typography.labelSmall,
                        color = cardFg.copy(alpha = 0.65f),
                    )
                }
                Column {
                    Text(
                        fmtDuration(totalDurationSec),
                        style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                        color = cardFg,
                    )
                    Text(
                        "Time",
                        style = MaterialTheme.typography.labelSmall,
                        color = cardFg.copy(alpha = 0.65f),
                    )
                }
                // End alignment keeps the artist name and its caption flush with the card's right
                // edge.
                Column(horizontalAlignment = Alignment.End) {
                    // take(14) cuts the name at 14 characters without an ellipsis, so a
                    // 20-character name shows only its first 14. An empty name leaves a blank line
                    // above the caption.
                    Text(
                        topArtist.take(14),
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        color = cardFg,
                        maxLines = 1,
                    )
                    Text(
                        "Top Artist",
                        style = MaterialTheme.typography.labelSmall,
                        color = cardFg.copy(alpha = 0.65f),
                    )
                }
            }

            
            // take(3) caps the list at three rows and is harmless on shorter lists; an empty list
            // draws no song rows at all. The index starts at 0, so the rank labels read #1 to #3.
            topSongs.take(3).forEachIndexed { i, s ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "#${i + 1}",
                        style = MaterialTheme.typography.labelMedium,
                        color = cardAccent,
                    )
                    Spacer(Modifier.width(8.dp))
                    Cover(s.thumb, Modifier.size(30.dp), 6.dp)
                    Spacer(Modifier.width(8.dp))
                    // weight(1f) gives the text column only the width left after the rank and
                    // cover. That lets long titles ellipsize instead of pushing the row past the
                    // card.
                    Column(Modifier.weight(1f)) {
                        Text(
                            s.title,
                            style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
                            color = cardFg,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // playCount is interpolated as is, so a count of 1 reads "1 plays".
                        Text(
                            "${s.artist} • ${s.playCount} plays",
                            style = MaterialTheme.typography.labelSmall,
                            color = cardFg.copy(alpha = 0.65f),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }

        // Card style selector
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // One equal-width chip is drawn for each enum entry, in declaration order. sel is
            // recomputed on every recomposition from the current state value.
            CardStyle.entries.forEach { s ->
                val sel = cardStyle.value == s
                // The clip rounds the rectangular background, and clickable sits inside the clip
                // so the ripple stays rounded. Clicking sets the state to this entry, even when it
                // is already selected.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (sel) cs.primary else cs.surfaceVariant, RectangleShape)
                        .clickable(onClick = ShareCardStyleSetter(s, cardStyle))
                        .padding(vertical = 7.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Only the label's first word is shown; a label with no space is shown whole.
                    Text(
                        s.label.substringBefore(" "),
                        style = MaterialTheme.typography.labelSmall,
                        color = if (sel) cs.onPrimary else cs.onSurface,
                    )
                }
            }
        }

        // Aspect ratio selector
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both pills are driven by one boolean, so exactly one is always selected: Square when
            // storyRatio is false, Story when it is true.
            Pill(
                "Square (1:1)",
                !storyRatio.value,
                { storyRatio.value = false },
                Modifier.weight(1f),
            )
            Pill(
                "Story (9:16)",
                storyRatio.value,
                { storyRatio.value = true },
                Modifier.weight(1f),
            )
        }
    }
}
