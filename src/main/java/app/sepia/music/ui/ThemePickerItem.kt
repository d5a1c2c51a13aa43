/*
 * Draws one selectable row of a premade-theme list: a colour swatch, the theme name, and a check
 * mark when it is the theme stored for the given player style. Tapping the row passes the style
 * and theme to applyDialogTheme on the editing-style state. The row itself only reads songs,
 * the AppConfig state, so the check mark moves when that state changes.
 */
package app.sepia.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.sepia.music.Graph
import app.sepia.music.data.AppConfig
import app.sepia.music.data.PlayerStyle

internal class ThemePickerItem(
    private val items: List<PremadeTheme>, private val isPlaylist: Boolean, private val style: app.sepia.music.data.PlayerStyle,
    private val songs: State<AppConfig>, private val ps: MutableState<PlayerStyle?>,
    private val scheme: androidx.compose.material3.ColorScheme,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(`$this$items`: LazyItemScope, idx: Int) {
        val t = items[idx]
        // isPlaylist picks which variant feeds the swatch: true uses t.dark, false uses t.light.
        val spec = if (isPlaylist) t.dark else t.light
        val active = songs.value
        // The id stored in the config for style.id is compared with this theme's id, so a row is
        // checked only when its id equals that stored id.
        val selected = active.themeForPlayerStyle(style.id) == t.id
        // The click lambda is remembered per style and theme so recomposition reuses it. clip
        // comes before clickable so the ripple stays inside the rounded corners.
        Row(
            Modifier.fillMaxWidth().clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
                .clickable(onClick = remember(style, t) { { ps.applyDialogTheme(style, t) } })
                .padding(horizontal = 10.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.size(22.dp).clip(CircleShape).background(spec.primary))
            Spacer(Modifier.width(12.dp))
            Text(t.name, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium, color = scheme.onSurface)
            if (selected) Icon(Icons.Outlined.CheckCircle, null, Modifier.size(18.dp), tint = scheme.primary)
        }
    }
}

/** Stores theme t for style, then closes the picker by clearing the style being edited. */
private fun MutableState<PlayerStyle?>.applyDialogTheme(style: PlayerStyle, t: PremadeTheme) {
    Graph.prefs.setPlayerStyleTheme(style.id, t.id)
    value = null
}
