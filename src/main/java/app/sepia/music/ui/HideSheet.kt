/*
 * Hides a Material 3 bottom sheet, suspending until the hide completes.
 * closeSongMenuSheet closes the song menu sheet before its follow-up action.
 */
package app.sepia.music.ui

import androidx.compose.material3.SheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun hideSheet(sheet: SheetState) = sheet.hide()

/** Hides the song menu sheet, then dismisses it and runs the follow-up action. */
fun closeSongMenuSheet(scope: CoroutineScope, sheet: SheetState, onDismiss: () -> Unit, then: () -> Any) {
    scope.launch { hideSheet(sheet) }.invokeOnCompletion { onDismiss(); then() }
}
