/*
 * Supplies two composable pieces of the player's dialogs: a two-line label for one style option
 * and the button row of the sleep timer dialog. Both capture their state at construction and read
 * it when invoked. A recomposition that sees new State values therefore redraws them.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.sepia.music.data.AppConfig
import app.sepia.music.data.PlayerStyle

// Style name with the theme it uses; the current style is shown in bold.
class PlTopBarLabels(
    private val config: AppConfig,
    private val st: PlayerStyle,
    private val style: String,
    private val cs: ColorScheme
) {
    @Composable
    operator fun invoke() {
        // With linkPlayerTheme on, each style row shows its own linked theme from
        // themeForPlayerStyle. Otherwise every row shows the global themeId. The id is resolved by
        // findAnyTheme together with customThemes.
        val theme = findAnyTheme(
            if (config.linkPlayerTheme) config.themeForPlayerStyle(st.id) else config.themeId,
            config.customThemes
        )
        Column {
            // style holds the current style id, so a match with st.id marks this row as the
            // selected one.
            Text(st.label, fontWeight = if (st.id == style) FontWeight.Bold else FontWeight.Normal)
            Text(theme.name,
                color = cs.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall)
        }
    }
}

// Sleep timer dialog buttons; "Turn off" only shows while a timer is set.
class PlSleepTimerActions(
    private val onDismiss: () -> Unit,
    private val onSelect: (Long) -> Unit,
    private val remaining: State<Long>,
    private val endOfTrack: State<Boolean>
) {
    @Composable
    operator fun invoke() {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { onDismiss() }) { Text("Close", maxLines = 1, softWrap = false) }
            // A timer counts as set when time remains or end-of-track mode is on. A remaining
            // value of 0 with endOfTrack false hides the button.
            if (remaining.value > 0L || endOfTrack.value) {
                // Turning off sends 0 to onSelect, then closes the dialog.
                TextButton(onClick = { onSelect(0L); onDismiss() }) { Text("Turn off", maxLines = 1, softWrap = false) }
            }
        }
    }
}
