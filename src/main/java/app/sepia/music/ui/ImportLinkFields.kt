/*
 * Lays out the import dialog body: a hint line, the URL field, a status and progress block while
 * an import runs, and an error line. All values come from state holders that the import coroutine
 * writes, so the layout recomposes as progress arrives.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("UNCHECKED_CAST")
@Composable
fun ImportLinkFields(
    cs: ColorScheme,
    url: MutableState<String>,
    running: MutableState<Boolean>,
    error: MutableState<String?>,
    status: MutableState<String>,
    total: MutableIntState,
    done: MutableIntState,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        run { 
            Text(
                "Paste a public playlist link from YouTube Music, YouTube, Spotify, or Apple Music.",
                color = cs.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // This spacer only sets a width, so inside the column it adds no vertical gap.
            Spacer(Modifier.width(8.dp))
        }
        Spacer(Modifier.height(10.dp))
        OutlinedTextField(
            value = url.value,
            onValueChange = remember { ListScreenChoiceCallback(url, error) },
            modifier = Modifier.fillMaxWidth(1.0f),
            enabled = running.value.not(),
            readOnly = false,
            placeholder = { Text("https://…") },
            isError = false,
            singleLine = true
        )
        // The status and progress block appears only while running is true.
        if (running.value) {
            Spacer(Modifier.height(12.dp))
            run { 
                val statusMessage = status.value
                Text(
                    text = statusMessage,
                    color = cs.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(6.dp))
                val totalSize = total.intValue
                // A known total shows real progress; otherwise the bar is indeterminate
                if (totalSize > 1) { 
                    LinearProgressIndicator(
                        progress = remember { NameDialogActions(done, 5, total) as () -> Float },
                        modifier = Modifier.fillMaxWidth(1.0f)
                    )
                } else { 
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth(1.0f))
                }
            }
        }
        // The error line shows whenever a message is stored, whether or not an import is running.
        error.value?.let { message ->
            Spacer(Modifier.height(8.dp))
            run { 
                Text(
                    text = message,
                    color = cs.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
