/*
 * Renders one settings card in a lazy list for choosing a glass mode, showing a performance
 * warning, tuning Liquid Glass intensity and toggling slide navigation. Every value is read from
 * the passed AppConfig snapshot, and every change is written straight to Graph.prefs. The card
 * therefore shows a change only after a new config reaches it through recomposition. lowEnd
 * changes only the warning wording and never hides or disables an option.
 */
package app.sepia.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import app.sepia.music.Graph
import app.sepia.music.data.AppConfig
import app.sepia.music.data.GlassMode

@Composable
internal fun LazyItemScope.GlassAndStyleTabItem(
    cs: ColorScheme,
    config: AppConfig,
    lowEnd: Boolean,
) {
    // The first padding sits before glassSurface, so the glass panel is inset 20dp from the list
    // edges. The second padding insets the content within the panel.
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 20.dp)
            .glassSurface(cornerRadius = 24.dp, blurRadius = 10.0f)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // One selectable row per glass mode
        for (glassMode in GlassMode.entries) {
            // GlassMode.entries covers every enum value, so exactly one row matches
            // config.glassMode and is highlighted.
            val modeChecked: Boolean = config.glassMode == glassMode
            // clip comes before background and clickable, so both the tint and the touch ripple
            // follow the rounded corners. Tapping the row that is already selected calls
            // setGlassMode again with the same value.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(if (modeChecked) cs.primaryContainer.copy(alpha = 0.72f) else Color.Transparent)
                    .clickable { Graph.prefs.glassMode = glassMode }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Filled.AutoAwesome, null, Modifier.size(20.dp),
                    if (modeChecked) cs.primary else cs.onSurfaceVariant,
                )
                Spacer(Modifier.width(12.dp))
                // The weight gives the two texts all the remaining width, which keeps the check
                // icon pinned to the right edge.
                Column(Modifier.weight(1.0f)) {
                    Text(glassMode.label, color = cs.onSurface, style = MaterialTheme.typography.titleSmall)
                    Text(glassMode.description, color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
                if (modeChecked) {
                    Icon(Icons.Filled.CheckCircle, null, tint = cs.primary)
                }
            }
        }
        // The warning row is shown in every glass mode, not only when Liquid Glass is selected.
        Row(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(cs.errorContainer.copy(alpha = 0.38f))
                .border(0.75.dp, cs.error.copy(alpha = 0.35f), RoundedCornerShape(14.dp))
                .padding(horizontal = 12.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.WarningAmber, null, Modifier.size(18.dp), cs.error)
            Spacer(Modifier.width(9.dp))
            // When lowEnd is true, the text names the device as low-end and recommends Transparent
            // Glass. Otherwise a general note is shown.
            Text(
                if (lowEnd) "Low-end / Android <13 device detected: Liquid Glass uses heavy GPU shaders and may lag or drain battery. Transparent Glass is recommended." else "Note for low-end devices: Liquid Glass uses real-time optical shaders that may reduce frame rate or increase battery usage on budget hardware.",
                color = cs.onSurface,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Intensity slider is only shown for Liquid Glass
        if (config.glassMode == GlassMode.LIQUID) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text("Liquid Glass intensity", color = cs.onSurface, style = MaterialTheme.typography.titleSmall)
                    val liquidGlassIntensity: Float = config.liquidGlassIntensity
                    // Intensities up to 1.05 show as "1.0x (Min)". For example, 1.04 gives "1.0x
                    // (Min)" and 1.06 gives "1.1x". String.format uses the default locale, so the
                    // decimal separator can be a comma.
                    val text2: String = if (liquidGlassIntensity <= 1.05f) {
                        "1.0x (Min)"
                    } else {
                        String.format("%.1fx", liquidGlassIntensity)
                    }
                    Text(text2, color = cs.primary, style = MaterialTheme.typography.labelMedium)
                }
                // The slider is continuous over 1.0 to 3.0 and writes to the store on every drag
                // change. Its thumb position comes from config, so it moves only as updated
                // configs arrive.
                Slider(
                    value = config.liquidGlassIntensity,
                    onValueChange = { Graph.prefs.liquidGlassIntensity = it },
                    valueRange = 1.0f..3.0f,
                )
            }
        }
        // The arguments are the title, the subtitle, the current state and a callback that saves
        // the new value to the store.
        ToggleRow(
            "Slide on nav bar to switch pages",
            "Drag across the bottom bar to glide between pages",
            config.slideNavEnabled,
            { value -> Graph.prefs.slideNavEnabled = value },
        )
    }
}
