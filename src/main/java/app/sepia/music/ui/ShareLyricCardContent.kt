/*
 * Renders the share-card dialog body from caller-owned state: a gradient preview of the card, a
 * row of style buttons, a square/story ratio toggle and a scrollable lyric line picker. The
 * pickers only write into the shared MutableState values and SnapshotStateList passed in. The
 * preview reads the same selectedLines list, so a tap in the picker recomposes the preview with
 * the new lines. Colours arrive precomputed: cardBg1, cardBg2, cardAccent and cardFg for the card,
 * and cs for the controls.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.RadioButtonUnchecked
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.sepia.music.data.Song

/** Body of the lyric share-card dialog: card preview, style and ratio pickers and the lyric line picker. */
class ShareLyricCardContent(
    private val cardBg1: Color,
    private val cardBg2: Color,
    private val cardAccent: Color,
    private val availableLines: List<String>,
    private val cs: ColorScheme,
    private val selectedLines: SnapshotStateList<String>,
    private val song: Song,
    private val cardFg: Color,
    private val cardStyle: MutableState<CardStyle>,
    private val storyRatio: MutableState<Boolean>
) {

    /**
     * Declared as operator invoke so the caller can emit the content as content(). Reading
     * cardStyle.value, storyRatio.value and selectedLines inside makes this scope recompose
     * whenever any of them changes.
     */
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Card preview
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(Brush.verticalGradient(listOf(cardBg1, cardBg2)))
                    .border(1.dp, cardAccent.copy(alpha = 0.35f), RoundedCornerShape(18.dp))
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Cover(song.thumb, Modifier.size(38.dp), 9.dp)
                    Spacer(Modifier.width(10.dp))
                    // The weight gives the title and artist the width left after the 38dp cover
                    // and 10dp spacer, which is what lets their one-line ellipsis take effect.
                    Column(Modifier.weight(1f)) {
                        Text(
                            song.title,
                            color = cardFg,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.titleSmall
                        )
                        Text(
                            song.artist,
                            color = cardFg.copy(alpha = 0.72f),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
                // With no lines chosen, the preview still shows a single placeholder line, so the
                // card never renders with only a header and footer.
                val lines = if (selectedLines.isNotEmpty()) selectedLines else listOf("Listening on Sepia")
                // Lines appear in selectedLines order, which is the order they were tapped, not
                // their order in availableLines.
                for (line in lines) {
                    Text(
                        line,
                        color = cardFg,
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
                    )
                }
                Text("sepia music", color = cardAccent, style = MaterialTheme.typography.labelSmall)
            }

            // Card style picker
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // One equal-width button is drawn per CardStyle entry, in declaration order, and
                // the highlighted one is whichever equals cardStyle.value.
                for (style in CardStyle.entries) {
                    val selected = cardStyle.value == style
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (selected) cs.primary else cs.surfaceVariant)
                            .clickable { cardStyle.value = style }
                            .padding(vertical = 7.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Only the label text before its first space is shown, so a label "A B"
                        // reads "A". A label with no space is shown whole.
                        Text(
                            style.label.substringBefore(" "),
                            color = if (selected) cs.onPrimary else cs.onSurface,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }

            // Aspect ratio picker
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both pills write the single storyRatio flag, false for square and true for
                // story, so exactly one of them is marked selected at any time.
                Pill("Square (1:1)", !storyRatio.value, { storyRatio.value = false }, Modifier.weight(1f))
                Pill("Story (9:16)", storyRatio.value, { storyRatio.value = true }, Modifier.weight(1f))
            }

            // With no available lines, the heading and list are skipped entirely, and the preview
            // falls back to its placeholder line.
            if (availableLines.isNotEmpty()) {
                Text(
                    "Select up to 4 lyric lines",
                    color = cs.primary,
                    style = MaterialTheme.typography.labelMedium
                )
                // The fixed 140dp height keeps the list a small scrolling window however many
                // lyric lines there are.
                LazyColumn(modifier = Modifier.height(140.dp)) {
                    items(availableLines) { line ->
                        val on = line in selectedLines
                        // Tapping toggles membership. A selected line is removed, and an
                        // unselected one is added only while fewer than 4 are chosen, so with 4
                        // already picked a fifth tap does nothing. Membership is by string
                        // equality, so two identical lyric lines show as checked together, and
                        // removing drops the first matching entry.
                        Surface(
                            onClick = ShareLineToggle(on, selectedLines, line),
                            shape = RoundedCornerShape(6.dp),
                            color = if (on) cs.primary.copy(alpha = .2f) else cs.surfaceVariant.copy(alpha = .3f),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Row(modifier = Modifier.padding(8.dp, 6.dp), verticalAlignment = Alignment.CenterVertically) {
                                // The check or empty circle follows the same on flag that picks
                                // the row's tint.
                                Icon(if (on) Icons.Rounded.CheckCircle else Icons.Rounded.RadioButtonUnchecked,
                                    null, tint = cs.primary, modifier = Modifier.size(15.dp))
                                Spacer(Modifier.width(6.dp))
                                Text(line, modifier = Modifier.weight(1f), maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = cs.onSurface)
                            }
                        }
                    }
                }
            }
        }
    }
}
