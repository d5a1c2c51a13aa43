/*
 * Wraps the root content in AppBackground, forwarding all fourteen root inputs to a new
 * SepiaRootBackgroundContent on each run. The body runs unless Compose reports that it may skip.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.sepia.music.data.AppConfig
import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

import kotlinx.coroutines.CoroutineScope

class SepiaRootAppBackground(
    val pagerState: PagerState,
    val stack: SnapshotStateList<Dest>,
    val themeUi: ThemeUiState,
    val config: AppConfig,
    val homeState: LazyListState,
    val youtubeState: LazyListState,
    val searchVm: SearchViewModel,
    val searchState: LazyListState,
    val libraryState: LazyListState,
    val uiDelegate: State<PlayerUi>,
    val scope: CoroutineScope,
    val expandedDelegate: MutableState<Boolean>,
    val menuTargetDelegate: MutableState<MenuTarget?>,
    val pickSongsDelegate: MutableState<List<Song>?>,
) {
    @Composable
    operator fun invoke() {
        // AppBackground draws behind the root content, and the content
        // instance passed in carries the current field values.
        AppBackground { SepiaRootBackgroundContent(this@SepiaRootAppBackground.pagerState, this@SepiaRootAppBackground.stack, this@SepiaRootAppBackground.themeUi, this@SepiaRootAppBackground.config, this@SepiaRootAppBackground.homeState, this@SepiaRootAppBackground.youtubeState, this@SepiaRootAppBackground.searchVm, this@SepiaRootAppBackground.searchState, this@SepiaRootAppBackground.libraryState, this@SepiaRootAppBackground.uiDelegate, this@SepiaRootAppBackground.scope, this@SepiaRootAppBackground.expandedDelegate, this@SepiaRootAppBackground.menuTargetDelegate, this@SepiaRootAppBackground.pickSongsDelegate)(this) }
    }
}
