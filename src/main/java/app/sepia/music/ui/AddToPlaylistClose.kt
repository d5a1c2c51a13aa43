/*
 * Suspends until SheetState.hide finishes hiding the sheet.
 */
package app.sepia.music.ui

import androidx.compose.material3.SheetState

internal suspend fun closeAddToPlaylistSheet(s: SheetState) { s.hide() }
