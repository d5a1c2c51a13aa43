/*
 * Renders one lazy-list row for the search suggestion at the given index by passing its text, a
 * confirm callback and a dismiss callback to LiveSuggestion. Both callbacks are kept in the
 * composer's remembered slots. They are rebuilt only when vm, focus or the suggestion text change,
 * so later passes reuse the same lambda instances. The whole row is skipped when the changed bits
 * show that neither scope nor index changed and the composer is skipping. Both classId branches do
 * the same work and differ only in the integer keys given to startReplaceGroup.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusOwner

class SearchSuggestionItem(
    private val items: List<String>,
    private val vm: SearchViewModel,
    private val focus: FocusOwner,
    private val classId: Int,
) : kotlin.jvm.functions.Function4<
    LazyItemScope,
    Int,
    Composer,
    Int,
    Unit,
    > {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ): Unit = when (classId) {
        0 -> {
        var dirty = changed
        // When the caller leaves bits 0b0110 at zero, the scope's state is unknown and
        // composer.changed decides: 0b0100 marks it changed and 0b0010 unchanged. The index uses
        // bits 0b110000 the same way on the next line.
        if (changed and 0b0110 == 0) dirty = dirty or if (composer.changed(scope)) 0b0100 else 0b0010
        if (changed and 0b110000 == 0) dirty = dirty or if (composer.changed(index)) 0b100000 else 0b010000
        // Skip when neither the scope nor the index changed
        if (dirty and 0b10010011 == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // index must lie within items, or this lookup throws.
            val s = items[index]
            composer.startReplaceGroup(-4585617)
            composer.startReplaceGroup(-831429785)
            val s0 = vm
            val s1 = focus
            // The non-short-circuit or makes all three changed calls run every time, so the
            // composer reads the same number of slots on each pass.
            val confirmChanged = composer.changedInstance(s0) or composer.changed(s) or composer.changedInstance(s1)
            var s2 = composer.rememberedValue()
            // Composer.Empty means the slot holds nothing yet, as on first composition, so the
            // lambda is built even when no input changed.
            if (confirmChanged || s2 === Composer.Empty) {
                // The lambda reads focus.activeNode when it is invoked, not when it is remembered.
                s2 = { s0.onSearchConfirmed(s, s1.activeNode) }
                composer.updateRememberedValue(s2)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-831425424)
            val s3 = vm
            val dismissChanged = composer.changedInstance(s3) or composer.changed(s)
            var s4 = composer.rememberedValue()
            if (dismissChanged || s4 === Composer.Empty) {
                s4 = { s3.onSearchDismissed(s) }
                composer.updateRememberedValue(s4)
            }
            composer.endReplaceGroup()
            LiveSuggestion(s, s2 as () -> Unit, s4 as () -> Unit, composer, 0)
            // Closes the group opened before the two remembered lambdas; every startReplaceGroup
            // must be paired with an endReplaceGroup in this order.
            composer.endReplaceGroup()
        }
    }
    else -> {
        var dirty = changed
        if (changed and 0b0110 == 0) dirty = dirty or if (composer.changed(scope)) 0b0100 else 0b0010
        if (changed and 0b110000 == 0) dirty = dirty or if (composer.changed(index)) 0b100000 else 0b010000
        // Skip when neither the scope nor the index changed
        if (dirty and 0b10010011 == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val s = items[index]
            composer.startReplaceGroup(-3824753)
            composer.startReplaceGroup(-831405241)
            val s0 = vm
            val s1 = focus
            val confirmChanged = composer.changedInstance(s0) or composer.changed(s) or composer.changedInstance(s1)
            var s2 = composer.rememberedValue()
            if (confirmChanged || s2 === Composer.Empty) {
                s2 = { s0.onSearchConfirmed(s, s1.activeNode) }
                composer.updateRememberedValue(s2)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-831400880)
            val s3 = vm
            val dismissChanged = composer.changedInstance(s3) or composer.changed(s)
            var s4 = composer.rememberedValue()
            if (dismissChanged || s4 === Composer.Empty) {
                s4 = { s3.onSearchDismissed(s) }
                composer.updateRememberedValue(s4)
            }
            composer.endReplaceGroup()
            LiveSuggestion(s, s2 as () -> Unit, s4 as () -> Unit, composer, 0)
            composer.endReplaceGroup()
        }
    }
    }
}
