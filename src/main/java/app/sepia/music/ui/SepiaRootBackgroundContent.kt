/*
 * Composes the root screen's layers inside a box. The layers are a full-size horizontal pager of
 * the main pages, an animated detail layer for the top of a back stack, a bottom gradient scrim,
 * and a column holding the mini player bar and the nav bar. After those come the full player and
 * two optional sheets. All inputs arrive through the constructor: the pager state, the stack, the
 * list states and several MutableState holders whose untyped values are cast where they are read.
 * Children are emitted in order, so each later layer draws over the earlier ones. Because the
 * holders' values are read during composition, changing any of them recomposes this block.
 */
package app.sepia.music.ui

import androidx.compose.animation.ChangeSize
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.DefaultPagerState
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

import app.sepia.music.data.AppConfig
import app.sepia.music.data.GlassMode
import app.sepia.music.player.PlayerUi

import coil.compose.`UtilsKt$$ExternalSyntheticLambda0`
import coil.util._Contexts

import kotlin.Pair
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

import kotlinx.coroutines.internal.ContextScope

/**
 * The uiDelegate, expandedDelegate, menuTargetDelegate and pickSongsDelegate values are cast at
 * read time to PlayerUi, Boolean, MenuTarget? and List<*>?. A value of another type, or a null in
 * uiDelegate or expandedDelegate, throws during composition.
 */
class SepiaRootBackgroundContent(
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
) : Function3<BoxScope, ComposerImpl, Int, Unit> {
    /**
     * The changed argument carries Compose's change bits for scope; the body either skips entirely
     * or emits every layer in a fixed order.
     */
    override fun invoke(
        scope: BoxScope,
        composer: ComposerImpl,
        changed: Int,
    ) {
        var changed = changed
        // When neither bit 2 nor bit 4 is set, the scope's state is unknown, so it is compared
        // now: 4 means it changed and 2 means it did not.
        if ((changed and 6) == 0) {
            changed = changed or (if (composer.changed(scope)) 4 else 0x00000002)
        }
        // The mask 19 keeps bits 16, 2 and 1, so skipping needs 16 and 2 set with bit 1 clear. For
        // example, an incoming 16 with an unchanged scope becomes 18, and 18 and 19 gives 18, so
        // the block may skip.
        if ((changed and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val pagerState = this@SepiaRootBackgroundContent.pagerState
        val stack = this@SepiaRootBackgroundContent.stack
        val ui = this@SepiaRootBackgroundContent.uiDelegate
        val expanded = this@SepiaRootBackgroundContent.expandedDelegate
        // rememberedValue returns this sentinel when a slot holds nothing yet, so each check
        // against it creates a value only on first composition and reuses it afterwards.
        val empty = Composer.Empty
        // The list states and the search view model are owned by this class rather than by the
        // page content, so they live longer than any single page's composition.
        val pages = ThreadMap_jvmKt.rememberComposableLambda(-542217282, `RootKt$SepiaRoot$2$1$1`(this@SepiaRootBackgroundContent.homeState, this@SepiaRootBackgroundContent.youtubeState, this@SepiaRootBackgroundContent.searchVm, this@SepiaRootBackgroundContent.searchState, this@SepiaRootBackgroundContent.libraryState), composer)
        // The pager fills the box and is driven by pagerState, the same instance that the nav
        // bar's select handler captures.
        _Contexts.HorizontalPager_oI3XNZo(0.0f, 3, 24624, 3072, null, null, null, pagerState, null, composer, pages, null, Modifier.fillMaxSize(), null, null, false, false)
        // Detail screens open on top of the pager, the last entry of the stack is shown
        val top = stack.lastOrNull()
        // Every startReplaceGroup must be closed by a matching end(false) on every path; otherwise
        // later remembered slots are read from the wrong positions.
        composer.startReplaceGroup(-1447627606)
        var detailTransition = composer.rememberedValue()
        if (detailTransition === empty) {
            detailTransition = `HomeKt$$ExternalSyntheticLambda2`(26)
            composer.updateRememberedValue(detailTransition)
        }
        composer.end(false)
        // AnimatedContent targets the last stack entry, so any push or pop animates between the
        // old and the new top. An empty stack yields null, which is also a target and is passed to
        // the content lambda.
        ChangeSize.AnimatedContent(top, null, detailTransition as Function1<*, *>, null, "detail", null, ThreadMap_jvmKt.rememberComposableLambda(-1304111785, `RootKt$SepiaRoot$2$1$3`(stack), composer), composer, 1597824, 42)
        // Bottom scrim behind the player bar and the nav bar, taller while a song is loaded
        val alignment = Alignment.BottomCenter
        val bgBottom = this@SepiaRootBackgroundContent.themeUi.bgBottom
        // The gradient is transparent at the top, reaches 88% alpha of bgBottom at 55% of the
        // height and is opaque at the bottom. On the 230 dp scrim, the 0.88 stop falls about 126.5
        // dp down.
        val scrimBrush = Brush.verticalGradient(Pair(0.0f, Color.Transparent), Pair(0.55f, bgBottom.copy(alpha = 0.88f)), Pair(1.0f, bgBottom))
        BoxKt.Box(with(scope) { Modifier.align(alignment) }.fillMaxWidth().height((if ((ui.value as PlayerUi).song != null) 230 else 140).dp).background(scrimBrush), composer, 0)
        // Bottom column holding the player bar and the nav bar
        val columnModifier = with(scope) { Modifier.align(alignment) }.navigationBarsPadding().padding(bottom = 10.dp)
        val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
        val compoundKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalScope()
        val materialized = Actual_jvmKt.materializeModifier(composer, columnModifier)
        val constructor = ComposeUiNode.Constructor
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        AnchoredGroupPath.set_impl(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
        AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is written only for a new node or when it differs from the stored one,
        // which avoids rewriting it on every recomposition.
        if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
        }
        AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
        val hasSong = (ui.value as PlayerUi).song != null
        composer.startReplaceGroup(278334643)
        var barSlideIn = composer.rememberedValue()
        if (barSlideIn === empty) {
            barSlideIn = `HomeKt$$ExternalSyntheticLambda2`(27)
            composer.updateRememberedValue(barSlideIn)
        }
        composer.end(false)
        // The bar enters with a 250 ms fade and a 300 ms slide, and leaves faster with a 200 ms
        // fade and a 250 ms slide. The two slide lambdas are remembered once in their own groups.
        val barEnter = fadeIn(tween(250)) + slideInVertically(tween(300), barSlideIn as (Int) -> Int)
        composer.startReplaceGroup(278337587)
        var barSlideOut = composer.rememberedValue()
        if (barSlideOut === empty) {
            barSlideOut = `HomeKt$$ExternalSyntheticLambda2`(28)
            composer.updateRememberedValue(barSlideOut)
        }
        composer.end(false)
        val barExit = fadeOut(tween(200)) + slideOutVertically(tween(250), barSlideOut as (Int) -> Int)
        val playerBar = ThreadMap_jvmKt.rememberComposableLambda(-1655034518, `RootKt$SepiaRoot$2$1$4$3`(expanded, ui, 0), composer)
        // The mini player bar is shown only while PlayerUi.song is non-null, and the lambda
        // receives both the expanded and ui holders.
        ChangeSize.`AnimatedVisibility$1`(hasSong, null, barEnter, barExit, null, playerBar, composer, 1600518)
        // Reading currentPage during composition subscribes this block to page changes, so the nav
        // bar's selection follows swipes as well as taps.
        val currentPage = pagerState.currentPage
        composer.startReplaceGroup(278348378)
        val coroutineScope = this@SepiaRootBackgroundContent.scope
        // The operator or, unlike ||, always calls both changed checks. Each check consumes its
        // own slot, so skipping one would misalign the slots that follow.
        val invalid = composer.changedInstance(coroutineScope) or composer.changed(pagerState)
        var onSelect = composer.rememberedValue()
        if (invalid || onSelect === empty) {
            onSelect = `UtilsKt$$ExternalSyntheticLambda0`(3, stack, coroutineScope, pagerState)
            composer.updateRememberedValue(onSelect)
        }
        composer.end(false)
        SheetsKt.NavBar(currentPage, onSelect as Function1<*, *>, null, composer, 0)
        // end(true) closes the column node started by startReplaceGroup above, after its two
        // children, the player bar and the nav bar.
        composer.end(true)
        val cfg = this@SepiaRootBackgroundContent.config
        // Liquid glass and the jelly style open the full player with a scale from near the bottom
        val jelly = cfg.glassMode == GlassMode.LIQUID || cfg.transitionStyle == "jelly"
        // The full player needs both the expanded flag and a loaded song, so clearing the song
        // hides it even while expanded stays true.
        val showPlayer = expanded.value as Boolean && (ui.value as PlayerUi).song != null
        val playerEnter = if (jelly) {
            composer.startReplaceGroup(-1924427971)
            // The scale starts at 84% around a pivot at the horizontal centre and 90% of the
            // height. The + operator runs the scale, the 360 ms slide and the 240 ms fade
            // together.
            val scaleIn = scaleIn(animationSpec = tween(durationMillis = 380, easing = FastOutSlowInEasing), initialScale = 0.84f, transformOrigin = TransformOrigin(0.5f, 0.9f))
            composer.startReplaceGroup(-1447542444)
            var slideOffset = composer.rememberedValue()
            if (slideOffset === empty) {
                slideOffset = `HomeKt$$ExternalSyntheticLambda2`(29)
                composer.updateRememberedValue(slideOffset)
            }
            composer.end(false)
            val transition = scaleIn + slideInVertically(tween(360, easing = FastOutSlowInEasing), slideOffset as (Int) -> Int) + fadeIn(tween(240))
            composer.end(false)
            transition
        } else {
            // Each style branch uses its own group key, so switching styles replaces the
            // remembered slide lambda instead of reading one from the other branch.
            composer.startReplaceGroup(-1924084615)
            val slideSpec = tween<androidx.compose.ui.unit.IntOffset>(380, easing = FastOutSlowInEasing)
            composer.startReplaceGroup(-1447538064)
            var slideOffset = composer.rememberedValue()
            if (slideOffset === empty) {
                slideOffset = `SearchKt$$ExternalSyntheticLambda2`(1)
                composer.updateRememberedValue(slideOffset)
            }
            composer.end(false)
            // The plain style enters with a 380 ms slide and a 200 ms fade.
            val transition = slideInVertically(slideSpec, slideOffset as (Int) -> Int) + fadeIn(tween(200))
            composer.end(false)
            transition
        }
        val playerExit = if (jelly) {
            composer.startReplaceGroup(-1923913061)
            // The exit mirrors the entry, shrinking to 84% around the same pivot over 300 ms
            // alongside a 300 ms slide and a 200 ms fade.
            val scaleOut = scaleOut(animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing), targetScale = 0.84f, transformOrigin = TransformOrigin(0.5f, 0.9f))
            composer.startReplaceGroup(-1447525804)
            var slideOffset = composer.rememberedValue()
            if (slideOffset === empty) {
                slideOffset = `SearchKt$$ExternalSyntheticLambda2`(2)
                composer.updateRememberedValue(slideOffset)
            }
            composer.end(false)
            val transition = scaleOut + slideOutVertically(tween(300, easing = FastOutSlowInEasing), slideOffset as (Int) -> Int) + fadeOut(tween(200))
            composer.end(false)
            transition
        } else {
            composer.startReplaceGroup(-1923567721)
            val slideSpec = tween<androidx.compose.ui.unit.IntOffset>(320, easing = FastOutSlowInEasing)
            composer.startReplaceGroup(-1447521360)
            var slideOffset = composer.rememberedValue()
            if (slideOffset === empty) {
                slideOffset = `SearchKt$$ExternalSyntheticLambda2`(1)
                composer.updateRememberedValue(slideOffset)
            }
            composer.end(false)
            // The plain exit uses a 320 ms slide and a 200 ms fade. Its remembered slide lambda
            // sits in a separate slot from the one used on entry.
            val transition = slideOutVertically(slideSpec, slideOffset as (Int) -> Int) + fadeOut(tween(200))
            composer.end(false)
            transition
        }
        ChangeSize.AnimatedVisibility(showPlayer, null, playerEnter, playerExit, null, ThreadMap_jvmKt.rememberComposableLambda(1905343476, `RootKt$DetailHost$1`(cfg, 2, expanded), composer), composer, 196608)
        val menuTarget = this@SepiaRootBackgroundContent.menuTargetDelegate
        val songMenuState = menuTarget.value as MenuTarget?
        composer.startReplaceGroup(-1447504643)
        if (songMenuState != null) {
            composer.startReplaceGroup(278412126)
            var onDismiss = composer.rememberedValue()
            if (onDismiss === empty) {
                // The dismiss lambda captures the holder, not its current value, so the single
                // remembered instance still acts on later menu targets.
                onDismiss = `RootKt$$ExternalSyntheticLambda2`(17, menuTarget)
                composer.updateRememberedValue(onDismiss)
            }
            composer.end(false)
            SheetsKt.SongMenuSheet(songMenuState, onDismiss as Function0<*>, composer, 48)
        }
        composer.end(false)
        val pickSongs = this@SepiaRootBackgroundContent.pickSongsDelegate
        val pickListTmp = pickSongs.value as List<*>?
        if (pickListTmp != null) {
            composer.startReplaceGroup(278414685)
            var onDismiss = composer.rememberedValue()
            if (onDismiss === empty) {
                onDismiss = `RootKt$$ExternalSyntheticLambda2`(18, pickSongs)
                composer.updateRememberedValue(onDismiss)
            }
            composer.end(false)
            SheetsKt.AddToPlaylistSheet(pickListTmp, onDismiss as Function0<*>, composer, 48)
        }
    }
}
