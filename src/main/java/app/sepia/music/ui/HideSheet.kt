/*
 * Hides a Material 3 bottom sheet, suspending until the hide completes.
 */
package app.sepia.music.ui

import androidx.compose.material3.SheetState

suspend fun hideSheet(sheet: SheetState) = sheet.hide()
