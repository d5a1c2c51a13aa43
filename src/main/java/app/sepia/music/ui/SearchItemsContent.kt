/*
 * One kind tab of the search screen's kind row: a pill with the kind's name, selected while it is
 * the model's kind; a tap switches the search to that kind.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.sepia.music.net.SearchKind

import kotlin.enums.EnumEntries

class SearchItemsContent(private val kinds: EnumEntries<SearchKind>, private val vm: SearchViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val kind = kinds[index]
        Pill(kind.name, vm.kind == kind, { vm.selectKind(kind) }, Modifier.padding(end = 8.dp))
    }
}
