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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds the colours, font, name and two colour callbacks that one lazy-list item needs to draw a
 * themed preview card. The values are read only while composing, so the caller must pass new
 * values and recompose for a change to appear.
 */
internal class CustomThemeCreatorTabItem(
    val bgTop: Color,
    val bgBottom: Color,
    val text: Color,
    val surface: Color,
    val onText: (Color) -> Unit,
    val onSurface: (Color) -> Unit,
    val activeFont: androidx.compose.ui.text.font.FontFamily,
    val primary: Color,
    val name: String,
    val lowContrast: Boolean,
    val onAccent: Color
) {

    /**
     * As an operator extension on LazyItemScope, this can only be called where such a scope is the
     * receiver, for example inside a lazy list item block. The whole card is emitted from the
     * constructor values on each composition, with no remembered state of its own.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Clip comes before background, so the bgTop-to-bgBottom gradient is cut to the 24dp
        // rounded shape. The border reuses that shape with the text colour at 16% alpha so it
        // follows the same corners. The 16dp padding is applied last, so it insets the content and
        // not the gradient.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(Brush.verticalGradient(listOf(bgTop, bgBottom)))
                .border(1.dp, text.copy(alpha = 0.16f), RoundedCornerShape(24.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // SpaceBetween pushes the title block to the start and the action pill to the end,
            // whatever the width of the name.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Column {
                    Text(
                        "LIVE PREVIEW",
                        color = primary,
                        style = MaterialTheme.typography.labelSmall.copy(fontFamily = activeFont)
                    )
                    // ifBlank covers empty and whitespace-only names alike: "" or "   " both show
                    // "My Custom Theme".
                    Text(
                        name.ifBlank { "My Custom Theme" },
                        color = text,
                        style = MaterialTheme.typography.titleLarge.copy(
                            fontWeight = FontWeight.Bold,
                            fontFamily = activeFont
                        )
                    )
                }
                // RoundedCornerShape(50) is a percentage, so the chip is a full pill at any size.
                // Clip precedes clickable, so the ripple stays inside the pill. Padding follows
                // clickable, so the touch area includes it. A click seeds the text with a colour
                // that contrasts with bgTop and the card with bgTop nudged 10% the same way, and
                // this card shows the result only after the caller
                // recomposes it.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(surface)
                        .clickable(
                            onClick = CustomThemeSeedAction(bgTop, onText, onSurface),
                        )
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                ) {
                    // Only the label depends on lowContrast; the click action is the same in both
                    // cases.
                    Text(
                        if (lowContrast) "Fix contrast" else "Auto harmonize",
                        color = primary,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }

            // The sample player row is drawn on the surface colour with a fainter 10%-alpha
            // border, so surface and text can be judged against each other.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(surface)
                    .border(0.75.dp, text.copy(alpha = 0.1f), RoundedCornerShape(18.dp))
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The artwork tile blends from primary to lerp(primary, bgBottom, 0.40f). That end
                // colour is 60% primary and 40% bgBottom per channel, so the tile fades toward the
                // card's lower background.
                Box(
                    modifier = Modifier
                        .size(42.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(
                            Brush.linearGradient(
                                listOf(
                                    primary,
                                    androidx.compose.ui.graphics.lerp(
                                        primary,
                                        bgBottom,
                                        0.40f
                                    )
                                )
                            )
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // A null content description makes the icon decorative, so accessibility
                    // services skip it.
                    Icon(
                        Icons.Default.PlayArrow,
                        null,
                        modifier = Modifier.size(22.dp),
                        tint = onAccent
                    )
                }
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the title column all width left after the tile and spacer,
                // which keeps the Play pill pinned to the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "Midnight Vinyl",
                        color = text,
                        style = MaterialTheme.typography.titleSmall.copy(fontFamily = activeFont),
                    )
                    Text(
                        "Sepia Sessions • Lossless",
                        color = text.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.bodySmall.copy(fontFamily = activeFont),
                    )
                }
                // The Play pill pairs primary with onAccent, the same pairing as the artwork icon,
                // so both show how accent text reads on the accent colour.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(primary)
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                ) {
                    Text(
                        "Play",
                        color = onAccent,
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold, fontFamily = activeFont),
                    )
                }
            }

            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The track is the text colour at 18% alpha. The inner box fills a fixed 58% of it
                // in primary, so progress always looks partly done and needs no playback state.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(5.dp)
                        .clip(CircleShape)
                        .background(text.copy(alpha = 0.18f)),
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.58f)
                            .height(5.dp)
                            .clip(CircleShape)
                            .background(primary)
                    )
                }
                // Home uses primary to show a selected tab. Search and Library drop to 65% alpha
                // text. These labels keep the default typography font rather than activeFont.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text("Home", color = primary, style = MaterialTheme.typography.labelSmall)
                    Text(
                        "Search",
                        color = text.copy(alpha = 0.65f),
                        style = MaterialTheme.typography.labelSmall
                    )
                    Text(
                        "Library",
                        color = text.copy(alpha = 0.65f),
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}
