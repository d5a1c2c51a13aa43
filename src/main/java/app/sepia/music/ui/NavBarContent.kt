/*
 * Draws the bottom navigation bar as a rounded pill behind the selected tab, with a row of equally
 * weighted tab columns drawn over it. The pill's left and right edges are animated separately with
 * springs of different stiffness, so a move to another tab first stretches the pill and then lets
 * the other edge catch up. The stretch also widens and thins the pill through a graphics layer.
 * While dragging is true the pill follows the continuous dragPos instead of selected. Tapping a
 * tab only reports its index through onSelect, so the caller must pass the new index back in as
 * selected.
 */
package app.sepia.music.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.sepia.music.data.GlassMode
import kotlin.math.roundToInt
import kotlin.math.sqrt

// Content of the bottom navigation bar: a pill sliding behind the selected tab, and the row of tabs.
@Composable
internal fun BoxWithConstraintsScope.NavBarContent(
    density: Density,
    tabs: List<Pair<String, ImageVector>>,
    selected: Int,
    right: Boolean,
    glassMode: GlassMode,
    cs: ColorScheme,
    dark: Boolean,
    dragging: MutableState<Boolean>,
    dragPos: MutableFloatState,
    onSelect: (Int) -> Unit,
) {
    // The same gap is the pill's inset and the Row's padding, so the pill's slots line up with the
    // tab columns.
    val slotGap = 6.dp
    val slotGapPx = with(density) { slotGap.toPx() }
    val pillHPx = constraints.maxWidth.toFloat()
    // Width of one tab slot in pixels. For example, a 300px bar with a 12px gap and 3 tabs gives
    // (300 − 24) / 3 = 92px, which is also the width weight(1f) gives each column.
    val slotW = (pillHPx - slotGapPx * 2f) / tabs.size
    // Leading spring is stiffer, trailing spring is softer, so the pill stretches while it moves.
    val lead = spring<Float>(0.7f, 800f)
    val trail = spring<Float>(0.7f, 230f)
    // While dragging, the pill follows a continuous fraction (dragPos), not a snapped index,
    // so it slides tab-to-tab. When dragging ends both edges spring to whole tabs.
    val targetLeft = (if (dragging.value) dragPos.floatValue else selected.toFloat()) * slotW
    val targetRight = (if (dragging.value) dragPos.floatValue + 1f else (selected + 1).toFloat()) * slotW
    val left by androidx.compose.animation.core.animateFloatAsState(
        targetLeft, when {
            dragging.value -> spring(Spring.DampingRatioLowBouncy, 600f)
            right -> trail
            else -> lead
        },
        label = "pillStart"
    )
    val rightEdge by androidx.compose.animation.core.animateFloatAsState(
        targetRight, when {
            dragging.value -> spring(Spring.DampingRatioLowBouncy, 600f)
            right -> lead
            else -> trail
        },
        label = "pillEnd"
    )
    // How far the pill is stretched beyond one slot width, clamped to 0..1.
    val stretch = (((rightEdge - left) / slotW) - 1f).coerceIn(0f, 1f)
    // The pill inflates while dragging in liquid mode and springs back to rest afterwards.
    val lensScale by androidx.compose.animation.core.animateFloatAsState(
        targetValue = if (dragging.value && glassMode == GlassMode.LIQUID) 1.07f else 1f,
        animationSpec = spring(0.6f, 500f),
        label = "lensBubbleScale",
    )
    // The pill is offset by the gap plus the animated left edge and sized to rightEdge − left, so
    // each edge moves on its own.
    Box(
        Modifier
            .offset { IntOffset((slotGapPx + left).roundToInt(), slotGapPx.roundToInt()) }
            .width(with(density) { (rightEdge - left).toDp() })
            // Pill fills the bar's height minus the gap above and below.
            .height(maxHeight - slotGap * 2)
            .graphicsLayer {
                // Lens bubble scales the pill; the stretch widens it and thins it.
                scaleX = lensScale * (1f + stretch * 0.5f)
                // At rest both scales equal lensScale. At full stretch (edges two slots apart),
                // scaleX is 1.5 × lensScale and scaleY is lensScale / √1.5, about 0.82 ×
                // lensScale.
                scaleY = lensScale / sqrt(1f + stretch * 0.5f)
            }
            .then(when (glassMode) {
                // Liquid: tinted glass surface with a gradient rim.
                GlassMode.LIQUID -> Modifier.glassSurface(26.dp, tint = cs.primary.copy(alpha = if (dark) 0.24f else 0.15f), blurRadius = 14f, mode = GlassMode.LIQUID)
                    .then(Modifier.border(0.8.dp,
                        Brush.linearGradient(listOf(cs.primary.copy(alpha = 0.4f), cs.onSurface.copy(alpha = 0.14f))),
                        RoundedCornerShape(26.dp)))
                // Transparent mode uses a translucent primaryContainer fill, more opaque in light
                // theme, with a faint outline.
                GlassMode.TRANSPARENT -> Modifier.clip(RoundedCornerShape(26.dp))
                    .background(cs.primaryContainer.copy(alpha = if (dark) 0.65f else 0.78f))
                    .border(0.75.dp, cs.onSurface.copy(alpha = 0.10f), RoundedCornerShape(26.dp))
                // With glass off the pill is an opaque primaryContainer fill with no border.
                GlassMode.OFF -> Modifier.clip(RoundedCornerShape(26.dp)).background(cs.primaryContainer)
            }),
    )
    // The Row is emitted after the pill in the same Box, so the tabs draw on top of it.
    Row(
        Modifier.fillMaxSize().padding(slotGap),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Each Pair gives the label, used both as the Text and as the icon's content description,
        // and the icon.
        tabs.forEachIndexed { i, (label, icon) ->
            val on = i == selected
            // When the selection changes, the tint fades over 200ms between primary and
            // onSurfaceVariant, and it colours both the icon and the label.
            val tint by animateColorAsState(
                if (on) cs.primary else cs.onSurfaceVariant, tween(200), label = "navTint"
            )
            // Tapping anywhere in a column reports index i through onSelect.
            Column(
                Modifier.weight(1f).fillMaxHeight()
                    .bounceClick { onSelect(i) },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // In liquid mode the selected icon is 1dp larger.
                Icon(icon, label, Modifier.size(if (on && glassMode == GlassMode.LIQUID) 25.dp else 24.dp), tint = tint)
                Text(
                    label, color = tint,
                    // The selected tab's label is semi-bold.
                    fontWeight = if (on) FontWeight.SemiBold
                        else FontWeight.Normal,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
