package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.sepia.music.player.PlayerUi

/** Recomposition lambda that calls [MiniPlayer] again with its captured arguments. */
private class ComponentsMiniPlayerLambda(
    private val ui: PlayerUi,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> MiniPlayer(ui, onClick, modifier)
            else -> MiniPlayer(ui, onClick, modifier)
        }
    }
}
