/*
 * Draws one small icon or text label, chosen by an integer kind, tinted from the given color
 * scheme. Calling the instance as a composable renders that element. Kinds 0 to 12 are mapped, and
 * any other value falls back to the Clear icon.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Bedtime
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.NorthWest
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Icon and label slot contents tinted from [cs]; [kind] selects which one is drawn. */
internal class SongRowContent(private val cs: ColorScheme, private val kind: Int) {
    @Composable
    operator fun invoke() {
        // Several kinds share an icon but differ in description or size: kinds 4, 5 and 6 all draw
        // Close yet announce different actions to accessibility services.
        when (kind) {
            0, 1 -> Icon(Icons.Rounded.MoreVert, contentDescription = "More", tint = cs.onSurfaceVariant)
            // Kind 2 is the only case that pairs an icon with text; the icon has no content
            // description because the Sleep timer label beside it names it.
            2 -> Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.Bedtime, contentDescription = null, tint = cs.primary)
                Spacer(Modifier.width(8.dp))
                Text("Sleep timer")
            }
            3 -> Icon(Icons.Rounded.NorthWest, contentDescription = "Use this text", tint = cs.onSurfaceVariant)
            4 -> Icon(Icons.Rounded.Close, contentDescription = "Clear", tint = cs.onSurfaceVariant)
            // Kinds 5, 11 and 12 shrink the icon to 19 dp, below the 24 dp default the other icons
            // keep.
            5 -> Icon(
                Icons.Rounded.Close,
                contentDescription = "Remove from history",
                modifier = Modifier.size(19.dp),
                tint = cs.onSurfaceVariant,
            )
            6 -> Icon(Icons.Rounded.Close, contentDescription = "Remove from queue", tint = cs.onSurfaceVariant)
            // Back is tinted onSurface rather than onSurfaceVariant, so it stands out more than
            // the row action icons.
            7, 8 -> Icon(Icons.Rounded.ArrowBack, contentDescription = "Back", tint = cs.onSurface)
            // Kinds 9 and 10 draw plain minus and plus characters as titleMedium text instead of
            // icons.
            9 -> Text("-", color = cs.onSurface, style = MaterialTheme.typography.titleMedium)
            10 -> Text("+", color = cs.onSurface, style = MaterialTheme.typography.titleMedium)
            11 -> Icon(
                Icons.Rounded.Edit,
                contentDescription = "Edit theme",
                modifier = Modifier.size(19.dp),
                tint = cs.onSurfaceVariant,
            )
            12 -> Icon(
                Icons.Rounded.Delete,
                contentDescription = "Delete theme",
                modifier = Modifier.size(19.dp),
                tint = cs.onSurfaceVariant,
            )
            else -> Icon(Icons.Rounded.Close, contentDescription = "Clear", tint = cs.onSurfaceVariant)
        }
    }
}
