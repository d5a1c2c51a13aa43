/*
 * Renders one option pill for the lazy row item at index, drawn from items. It marks the pill as
 * on when its id equals the config field that kind selects: themeMode for 0, transitionStyle for 1
 * and lyricsStyle otherwise. Each branch first works out which of its inputs changed and skips
 * recomposition when none did. It then remembers a GlassAndStyleOptionAction for the pill's id and
 * passes it to Pill as the click handler. Start and end group calls must stay paired in the same
 * order so the composer's slot table stays aligned.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.sepia.music.data.AppConfig

class GlassAndStyleItemContent(
    val items: List<Pair<String, String>>,
    val config: AppConfig,
    val kind: Int
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The three branches differ only in the config field compared and the
        // kind given to the action.
        when (kind) {
            0 -> {
                // The index comes from the row, whose count is items.size, so it stays in
                // range.
                val item = items[index]
                val id = item.first
                val label = item.second
                // Exactly one pill in the row is on when the config value matches one of the
                // ids; if none match, every pill is off.
                val on = config.themeMode == id
                // The remembered action is rebuilt only when id changes or nothing is stored
                // yet, so the same lambda instance is kept across recompositions.
                val onClick = remember(id) { GlassAndStyleOptionAction(id, 0) }
                Pill(label, on, onClick)
            }
            // This is the same flow as kind 0, but it compares against transitionStyle and builds
            // the action with kind 1.
            1 -> {
                val item = items[index]
                val id = item.first
                val label = item.second
                val on = config.transitionStyle == id
                val onClick = remember(id) { GlassAndStyleOptionAction(id, 1) }
                Pill(label, on, onClick)
            }
            else -> {
                // This is the lyrics branch: it compares against lyricsStyle and builds the
                // action with kind 2.
                val item = items[index]
                val id = item.first
                val label = item.second
                val on = config.lyricsStyle == id
                val onClick = remember(id) { GlassAndStyleOptionAction(id, 2) }
                Pill(label, on, onClick)
            }
        }
    }
}
