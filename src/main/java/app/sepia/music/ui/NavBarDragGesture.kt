/*
 * Installs horizontal drag handling on the nav bar. Drag start, end, cancel and move go to
 * separate handlers, in that positional order. The end handler commits the rounded drag position
 * as the tab and clears the dragging flag, while each move updates the position and live selection
 * through NavBarDragLambda.
 */
package app.sepia.music.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

// Lets the user slide along the nav bar to switch tabs, when sliding is enabled.
@Suppress("UNCHECKED_CAST")
suspend fun PointerInputScope.detectNavBarDrag(
  slideEnabled: Boolean,
  tabs: List<*>,
  dragging: MutableState<Boolean>,
  dragPos: MutableFloatState,
  currentSelected: MutableState<Int>,
  onSelect: MutableState<(Int) -> Unit>,
) {
  // When sliding is disabled, no detector is installed, so drags on the bar do nothing.
  if (!slideEnabled) {
    return
  }
  detectHorizontalDragGestures(
      // The pill starts from the selected tab, so it does not jump when the finger lands.
      { dragging.value = true; dragPos.floatValue = currentSelected.value.toFloat() },
      NavBarActionLambda(tabs as Any?, dragPos as Any?, dragging as Any?, onSelect as Any?, 0) as () -> Unit,
      `LibraryKt$$ExternalSyntheticLambda2`(2, dragging as MutableState<Any?>) as () -> Unit,
      NavBarDragLambda(this, tabs, dragPos, currentSelected, onSelect),
  )
}
