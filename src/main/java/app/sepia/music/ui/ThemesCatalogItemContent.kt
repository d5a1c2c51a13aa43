/*
 * Lays out premade themes as a grid of cards inside a lazy list, one list item per inner list of
 * themes. Each card shows three overlapping colour swatches from the theme's dark or light spec,
 * then its name and tagline, and tapping it selects the theme through SearchPlayAction. The card
 * for the active theme gets
 * a primary-coloured border and a check icon. Selection is read from config on every
 * recomposition, so a changed config redraws the marks without any state held here.
 */
package app.sepia.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.sepia.music.data.AppConfig

// ── Themes-only catalog ───────────────────────────────────────────────────────

fun LazyListScope.themesCatalogItemContent(
    items: List<List<PremadeTheme>>,
    config: AppConfig,
    isDark: Boolean,
    colorScheme: ColorScheme,
) {
    // The caller decides how themes are grouped into rows. Every card in a row takes weight 1f, so
    // the cards always split the row width evenly.
    items(items) { row ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            for (theme in row) {
                // A matching themeId is not enough: while dynamicColors is on, no card is marked,
                // even the one whose id matches.
                val selected: Boolean = config.themeId == theme.id && !config.dynamicColors
                // Swatches follow the isDark argument, not anything in config, so the previews
                // match whatever mode the caller passes in.
                val spec = if (isDark) theme.dark else theme.light
                // The modifier order matters here. The border comes after glassSurface and before
                // padding, so it traces the card's outer 20dp-rounded edge, and the 12dp padding
                // keeps the content inside it.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .bounceClick(remember(theme) { SearchPlayAction(theme, 4) })
                        .glassSurface(20.dp, blurRadius = 10f)
                        .then(if (selected) Modifier.border(2.dp, colorScheme.primary, RoundedCornerShape(20.dp)) else Modifier)
                        .padding(12.dp),
                ) {
                    // SpaceBetween pins the swatches to the left and the check icon to the right
                    // edge.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy((-6).dp),
                        ) {
                            // Later children of a Row draw on top, so the surfaceVariant circle
                            // covers bgTop, which covers primary.
                            Box(
                                modifier = Modifier
                                    .size(22.dp)
                                    .clip(CircleShape)
                                    .background(spec.primary)
                            )
                            Box(
                                modifier = Modifier
                                    .size(22.dp)
                                    .clip(CircleShape)
                                    .background(spec.bgTop)
                            )
                            Box(
                                modifier = Modifier
                                    .size(22.dp)
                                    .clip(CircleShape)
                                    .background(spec.surfaceVariant)
                            )
                        }
                        // The 18dp icon is shorter than the 22dp swatches, so showing or hiding it
                        // does not change the header height.
                        if (selected) {
                            Icon(
                                Icons.Default.CheckCircle,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = colorScheme.primary,
                            )
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                    // Name and tagline are each held to one ellipsized line, so long text cannot
                    // make one card taller than its neighbours.
                    Text(
                        theme.name, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                        color = colorScheme.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        theme.tagline, style = MaterialTheme.typography.bodySmall,
                        color = colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // A lone card keeps the width it would have next to a second one.
            if (row.size == 1) {
                // For example, on a 360dp row the lone card gets (360 − 40 − 10) / 2 = 155dp. Rows
                // of three or more get no spacer and split the width evenly.
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
