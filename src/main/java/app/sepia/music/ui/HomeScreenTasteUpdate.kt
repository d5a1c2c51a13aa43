/*
 * Derives a key from the first three distinct song ids and starts refreshTaste only when that key
 * differs from the stored one.
 */
package app.sepia.music.ui

import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.sepia.music.data.Song
import kotlinx.coroutines.launch

/**
 * Rebuilds the Home screen's taste key from the listening history and, when it changed,
 * refreshes the taste row in the view model's scope.
 */
internal suspend fun updateTasteKey(
    mostPlayed: State<List<Song>>,
    recent: State<List<Song>>,
    viewModel: HomeViewModel,
) {
    if (mostPlayed.value.isEmpty() && recent.value.isEmpty()) return

    // Recent songs come first, duplicates are dropped by id
    val base = (recent.value + mostPlayed.value).distinctBy { it.id }
    val seed = base.firstOrNull() ?: return
    // For example, songs a, b, a, c yield the key "a,b,c".
    val key = base.take(3).joinToString(",") { it.id }
    if (key == viewModel.tasteKey) return

    // The key is set before launching, so a repeat call returns early while loading is still
    // running.
    viewModel.tasteKey = key
    viewModel.viewModelScope.launch {
        viewModel.refreshTaste(base)
    }
}
