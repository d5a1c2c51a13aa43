/*
 * Renders one of four small Compose bodies through a single three-argument function, picked by
 * classId: a play or pause icon, a "Clear recent searches" label, a titled header with a
 * description, or a centred spinner with a caption. Each body takes every colour from the shared
 * colors scheme. Body 0 receives a Boolean
 * from the Crossfade in MiniPlayerBody, body 1 a RowScope, and the other two a LazyItemScope.
 */
package app.sepia.music.ui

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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * classId is a val, so one instance always renders the same body; colors supplies every tint and
 * text colour it uses.
 */
class MiniPlayerRowContent(
    private val colors: ColorScheme,
    private val classId: Int,
) {

    @Composable
    operator fun invoke(p1: Any?) {
        // classId picks which of the merged lambda bodies runs
        when (classId) {
        0 -> {
            val playing = p1 as Boolean
            // The icon and its contentDescription switch on the same flag, so they always stay in
            // step.
            Icon(
                imageVector = if (playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                contentDescription = if (playing) "Pause" else "Play",
                modifier = Modifier.size(28.dp),
                tint = colors.onSurface,
            )
        }
        1 -> {
            Text(
                text = "Clear recent searches",
                color = colors.onSurfaceVariant,
            )
        }
        2 -> {
            // Padding is 24 dp at each side, 18 dp above and 10 dp below; the row puts a 10 dp gap
            // between the icon and the semibold headline, and 4 dp separates the headline from the
            // smaller description.
            Column(
                modifier = Modifier.padding(24.dp, 18.dp, 24.dp, 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = { 
                    Row(
                        modifier = Modifier,
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                        content = { 
                            Icon(
                                imageVector = Icons.Rounded.PlayCircle,
                                contentDescription = null,
                                modifier = Modifier.size(28.dp),
                                tint = colors.primary,
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                            Text(
                                text = "YouTube Audio",
                                style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.SemiBold),
                            )
                        },
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "Stream any YouTube video, podcast episode, remix, or playlist as ad-free background audio.",
                        color = colors.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                },
            )
        }
        else -> {
            // fillMaxWidth with 48 dp padding on every side centres the spinner column across the
            // whole item, and the 10 dp spacer keeps the caption close below the thin 2.5 dp ring.
            Box(
                modifier = Modifier.fillMaxWidth(1f).padding(48.dp),
                contentAlignment = Alignment.Center,
                propagateMinConstraints = false,
                content = { 
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        content = { 
                            CircularProgressIndicator(
                                color = colors.primary,
                                strokeWidth = 2.5f.dp,
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(
                                text = "Searching YouTube audio…",
                                color = colors.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        },
                    )
                },
            )
        }
        }
    }
 }
