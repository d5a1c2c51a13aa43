/*
 * Wraps the root content in AppBackground, forwarding all fourteen root inputs to a new
 * SepiaRootBackgroundContent on each run. The body runs unless Compose reports that it may skip.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.DefaultPagerState
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.sepia.music.data.AppConfig

import kotlin.Unit
import kotlin.jvm.functions.Function2

import kotlinx.coroutines.internal.ContextScope

class SepiaRootAppBackground(
    val pagerState: DefaultPagerState,
    val stack: SnapshotStateList<Any?>,
    val themeUi: ThemeUiState,
    val config: AppConfig,
    val homeState: LazyListState,
    val youtubeState: LazyListState,
    val searchVm: SearchViewModel,
    val searchState: LazyListState,
    val libraryState: LazyListState,
    val uiDelegate: MutableState<Any?>,
    val scope: ContextScope,
    val expandedDelegate: MutableState<Any?>,
    val menuTargetDelegate: MutableState<Any?>,
    val pickSongsDelegate: MutableState<Any?>,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(
        composer: ComposerImpl,
        changed: Int,
    ) {
        // The body skips only when the low two bits are exactly 2 and the composer is skipping.
        // For example, 2 with skipping skips, while 3, which sets the force bit, always
        // recomposes.
        if ((changed and 3) != 2 || !composer.skipping) {
            // The constant key identifies the remembered composable lambda, and the content
            // instance passed in carries the current field values.
            ThemeKt.AppBackground(null, ThreadMap_jvmKt.rememberComposableLambda(2028195612, SepiaRootBackgroundContent(this@SepiaRootAppBackground.pagerState, this@SepiaRootAppBackground.stack, this@SepiaRootAppBackground.themeUi, this@SepiaRootAppBackground.config, this@SepiaRootAppBackground.homeState, this@SepiaRootAppBackground.youtubeState, this@SepiaRootAppBackground.searchVm, this@SepiaRootAppBackground.searchState, this@SepiaRootAppBackground.libraryState, this@SepiaRootAppBackground.uiDelegate, this@SepiaRootAppBackground.scope, this@SepiaRootAppBackground.expandedDelegate, this@SepiaRootAppBackground.menuTargetDelegate, this@SepiaRootAppBackground.pickSongsDelegate), composer), composer, 48, 1)
            return
        }
        composer.skipToGroupEnd()
    }
}
