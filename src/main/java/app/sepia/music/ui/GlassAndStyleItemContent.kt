/*
 * Renders one option pill for the lazy row item at index, drawn from items. It marks the pill as
 * on when its id equals the config field that kind selects: themeMode for 0, transitionStyle for 1
 * and lyricsStyle otherwise. Each branch first works out which of its inputs changed and skips
 * recomposition when none did. It then remembers a GlassAndStyleOptionAction for the pill's id and
 * passes it to Pill as the click handler. Start and end group calls must stay paired in the same
 * order so the composer's slot table stays aligned.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import app.sepia.music.data.AppConfig

class GlassAndStyleItemContent(
    val items: List<Pair<String, String>>,
    val config: AppConfig,
    val kind: Int
) : (LazyItemScopeImpl, Int, ComposerImpl, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScopeImpl,
        index: Int,
        composer: ComposerImpl,
        changed: Int
    ) {
        // The three branches differ only in their group keys, the config field compared and the
        // kind given to the action.
        when (kind) {
            0 -> {
                // Mark scope (bits 0x6) and index (bits 0x30) as changed or unchanged when the caller left them open
                var dirty = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                // Index is checked the same way: 32 if it changed, 16 if not.
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // 146 is 0x92, so the body is skipped only when the masked bits show scope
                // unchanged (2), index unchanged (16) and 0x80 set with bit 1 clear, and the
                // composer allows skipping.
                if ((dirty and 0x93) != 146 || !composer.skipping) {
                    // The index comes from the row, whose count is items.size, so it stays in
                    // range.
                    val item = items[index]
                    composer.startReplaceGroup(-1523962522)
                    val id = item.first
                    val label = item.second
                    // Exactly one pill in the row is on when the config value matches one of the
                    // ids; if none match, every pill is off.
                    val on = config.themeMode == id
                    composer.startReplaceGroup(-1711726952)
                    // The remembered action is rebuilt only when id changes or nothing is stored
                    // yet, so the same lambda instance is kept across recompositions.
                    val idChanged = composer.changed(id)
                    var onClick = composer.rememberedValue()
                    if (idChanged || onClick == Composer.Companion.Empty) {
                        onClick = GlassAndStyleOptionAction(id, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    // This closes the inner group opened for the remembered action.
                    composer.endReplaceGroup()
                    Pill(label, on, onClick as () -> Unit, null, composer, 0, 8)
                    // This closes the outer group opened before reading the item.
                    composer.endReplaceGroup()
                } else {
                    // Skipping keeps the pill composed last time unchanged.
                    composer.skipToGroupEnd()
                }
            }
            // This is the same flow as kind 0, but it compares against transitionStyle and builds
            // the action with kind 1.
            1 -> {
                var dirty = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if ((dirty and 0x93) != 146 || !composer.skipping) {
                    val item = items[index]
                    composer.startReplaceGroup(-1521683216)
                    val id = item.first
                    val label = item.second
                    val on = config.transitionStyle == id
                    composer.startReplaceGroup(-1711653240)
                    val idChanged = composer.changed(id)
                    var onClick = composer.rememberedValue()
                    if (idChanged || onClick == Composer.Companion.Empty) {
                        onClick = GlassAndStyleOptionAction(id, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    Pill(label, on, onClick as () -> Unit, null, composer, 0, 8)
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                var dirty = if ((changed and 6) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if ((dirty and 0x93) != 146 || !composer.skipping) {
                    // This is the lyrics branch: it compares against lyricsStyle and builds the
                    // action with kind 2.
                    val item = items[index]
                    composer.startReplaceGroup(-1521213256)
                    val id = item.first
                    val label = item.second
                    val on = config.lyricsStyle == id
                    composer.startReplaceGroup(-1711638204)
                    val idChanged = composer.changed(id)
                    var onClick = composer.rememberedValue()
                    if (idChanged || onClick == Composer.Companion.Empty) {
                        onClick = GlassAndStyleOptionAction(id, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    Pill(label, on, onClick as () -> Unit, null, composer, 0, 8)
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
