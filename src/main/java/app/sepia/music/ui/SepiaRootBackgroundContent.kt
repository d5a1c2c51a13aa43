/*
 * Composes the root screen's layers inside a box. The layers are a full-size horizontal pager of
 * the main pages, an animated detail layer for the top of a back stack, a bottom gradient scrim,
 * and a column holding the mini player bar and the nav bar. After those come the full player and
 * two optional sheets. All inputs arrive through the constructor: the pager state, the stack, the
 * list states and several state holders (player state, expanded flag, menu target, picked songs).
 * Children are emitted in order, so each later layer draws over the earlier ones. Because the
 * holders' values are read during composition, changing any of them recomposes this block.
 */
package app.sepia.music.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.dp

import app.sepia.music.data.AppConfig
import app.sepia.music.data.GlassMode
import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The uiDelegate, expandedDelegate, menuTargetDelegate and pickSongsDelegate values are read as
 * PlayerUi, Boolean, MenuTarget? and List<Song>?.
 */
@Suppress("UNCHECKED_CAST")
class SepiaRootBackgroundContent(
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
    /**
     * Emits every layer in a fixed order.
     */
    @Composable
    operator fun invoke(
        scope: BoxScope,
    ) {
        val composer = currentComposer
        val pagerState = this@SepiaRootBackgroundContent.pagerState
        val stack = this@SepiaRootBackgroundContent.stack
        val ui = this@SepiaRootBackgroundContent.uiDelegate
        val expanded = this@SepiaRootBackgroundContent.expandedDelegate
        // rememberedValue returns this sentinel when a slot holds nothing yet, so each check
        // against it creates a value only on first composition and reuses it afterwards.
        val empty = Composer.Empty
        // The list states and the search view model are owned by this class rather than by the
        // page content, so they live longer than any single page's composition.
        val pages = RootSepiaRootPager(this@SepiaRootBackgroundContent.homeState, this@SepiaRootBackgroundContent.youtubeState, this@SepiaRootBackgroundContent.searchVm, this@SepiaRootBackgroundContent.searchState, this@SepiaRootBackgroundContent.libraryState)
        // The pager fills the box and is driven by pagerState, the same instance that the nav
        // bar's select handler captures.
        // Pages change only through the nav bar.
        HorizontalPager(pagerState, Modifier.fillMaxSize(), userScrollEnabled = false) { pages(this, it) }
        // Detail screens open on top of the pager, the last entry of the stack is shown
        val top = stack.lastOrNull()
        // Every startReplaceGroup must be closed by a matching endReplaceGroup on every path; otherwise
        // later remembered slots are read from the wrong positions.
        composer.startReplaceGroup(-1447627606)
        var detailTransition = composer.rememberedValue()
        if (detailTransition === empty) {
            detailTransition = HomeMiscLambda(26)
            composer.updateRememberedValue(detailTransition)
        }
        composer.endReplaceGroup()
        // AnimatedContent targets the last stack entry, so any push or pop animates between the
        // old and the new top. An empty stack yields null, which is also a target and is passed to
        // the content lambda.
        AnimatedContent(top, transitionSpec = detailTransition as AnimatedContentTransitionScope<Dest?>.() -> ContentTransform, label = "detail") { RootSepiaRootAnimated(stack)(this, it) }
        // Bottom scrim behind the player bar and the nav bar, taller while a song is loaded
        val alignment = Alignment.BottomCenter
        val bgBottom = this@SepiaRootBackgroundContent.themeUi.bgBottom
        // The gradient is transparent at the top, reaches 88% alpha of bgBottom at 55% of the
        // height and is opaque at the bottom. On the 230 dp scrim, the 0.88 stop falls about 126.5
        // dp down.
        val scrimBrush = Brush.verticalGradient(Pair(0.0f, Color.Transparent), Pair(0.55f, bgBottom.copy(alpha = 0.88f)), Pair(1.0f, bgBottom))
        Box(with(scope) { Modifier.align(alignment) }.fillMaxWidth().height((if (ui.value.song != null) 230 else 140).dp).background(scrimBrush))
        // Bottom column holding the player bar and the nav bar
        val columnModifier = with(scope) { Modifier.align(alignment) }.navigationBarsPadding().padding(bottom = 10.dp)
        Column(columnModifier) {
            val hasSong = ui.value.song != null
            composer.startReplaceGroup(278334643)
            var barSlideIn = composer.rememberedValue()
            if (barSlideIn === empty) {
                barSlideIn = HomeMiscLambda(27)
                composer.updateRememberedValue(barSlideIn)
            }
            composer.endReplaceGroup()
            // The bar enters with a 250 ms fade and a 300 ms slide, and leaves faster with a 200 ms
            // fade and a 250 ms slide. The two slide lambdas are remembered once in their own groups.
            val barEnter = fadeIn(tween(250)) + slideInVertically(tween(300), barSlideIn as (Int) -> Int)
            composer.startReplaceGroup(278337587)
            var barSlideOut = composer.rememberedValue()
            if (barSlideOut === empty) {
                barSlideOut = HomeMiscLambda(28)
                composer.updateRememberedValue(barSlideOut)
            }
            composer.endReplaceGroup()
            val barExit = fadeOut(tween(200)) + slideOutVertically(tween(250), barSlideOut as (Int) -> Int)
            // The mini player bar is shown only while PlayerUi.song is non-null, and the lambda
            // receives both the expanded and ui holders.
            // A tap on it expands the full player.
            AnimatedVisibility(hasSong, enter = barEnter, exit = barExit) { MiniPlayer(ui.value, { expanded.value = true }) }
            // Reading currentPage during composition subscribes this block to page changes, so the nav
            // bar's selection follows every page change.
            val currentPage = pagerState.currentPage
            composer.startReplaceGroup(278348378)
            val coroutineScope = this@SepiaRootBackgroundContent.scope
            // The operator or, unlike ||, always calls both changed checks. Each check consumes its
            // own slot, so skipping one would misalign the slots that follow.
            val invalid = composer.changedInstance(coroutineScope) or composer.changed(pagerState)
            var onSelect = composer.rememberedValue()
            if (invalid || onSelect === empty) {
                // A tab closes any open detail screens and scrolls the pager to its page.
                onSelect = { page: Int -> stack.clear(); coroutineScope.launch { pagerState.animateScrollToPage(page) } }
                composer.updateRememberedValue(onSelect)
            }
            composer.endReplaceGroup()
            NavBar(currentPage, onSelect as (Int) -> Unit)
        }
        val cfg = this@SepiaRootBackgroundContent.config
        // Liquid glass and the jelly style open the full player with a scale from near the bottom
        val jelly = cfg.glassMode == GlassMode.LIQUID || cfg.transitionStyle == "jelly"
        // The full player needs both the expanded flag and a loaded song, so clearing the song
        // hides it even while expanded stays true.
        val showPlayer = expanded.value && ui.value.song != null
        val playerEnter = if (jelly) {
            composer.startReplaceGroup(-1924427971)
            // The scale starts at 84% around a pivot at the horizontal centre and 90% of the
            // height. The + operator runs the scale, the 360 ms slide and the 240 ms fade
            // together.
            val scaleIn = scaleIn(animationSpec = tween(durationMillis = 380, easing = FastOutSlowInEasing), initialScale = 0.84f, transformOrigin = TransformOrigin(0.5f, 0.9f))
            composer.startReplaceGroup(-1447542444)
            var slideOffset = composer.rememberedValue()
            if (slideOffset === empty) {
                slideOffset = HomeMiscLambda(29)
                composer.updateRememberedValue(slideOffset)
            }
            composer.endReplaceGroup()
            val transition = scaleIn + slideInVertically(tween(360, easing = FastOutSlowInEasing), slideOffset as (Int) -> Int) + fadeIn(tween(240))
            composer.endReplaceGroup()
            transition
        } else {
            // Each style branch uses its own group key, so switching styles replaces the
            // remembered slide lambda instead of reading one from the other branch.
            composer.startReplaceGroup(-1924084615)
            val slideSpec = tween<androidx.compose.ui.unit.IntOffset>(380, easing = FastOutSlowInEasing)
            composer.startReplaceGroup(-1447538064)
            var slideOffset = composer.rememberedValue()
            if (slideOffset === empty) {
                slideOffset = SearchLambda2(1)
                composer.updateRememberedValue(slideOffset)
            }
            composer.endReplaceGroup()
            // The plain style enters with a 380 ms slide and a 200 ms fade.
            val transition = slideInVertically(slideSpec, slideOffset as (Int) -> Int) + fadeIn(tween(200))
            composer.endReplaceGroup()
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
                slideOffset = SearchLambda2(2)
                composer.updateRememberedValue(slideOffset)
            }
            composer.endReplaceGroup()
            val transition = scaleOut + slideOutVertically(tween(300, easing = FastOutSlowInEasing), slideOffset as (Int) -> Int) + fadeOut(tween(200))
            composer.endReplaceGroup()
            transition
        } else {
            composer.startReplaceGroup(-1923567721)
            val slideSpec = tween<androidx.compose.ui.unit.IntOffset>(320, easing = FastOutSlowInEasing)
            composer.startReplaceGroup(-1447521360)
            var slideOffset = composer.rememberedValue()
            if (slideOffset === empty) {
                slideOffset = SearchLambda2(1)
                composer.updateRememberedValue(slideOffset)
            }
            composer.endReplaceGroup()
            // The plain exit uses a 320 ms slide and a 200 ms fade. Its remembered slide lambda
            // sits in a separate slot from the one used on entry.
            val transition = slideOutVertically(slideSpec, slideOffset as (Int) -> Int) + fadeOut(tween(200))
            composer.endReplaceGroup()
            transition
        }
        AnimatedVisibility(showPlayer, enter = playerEnter, exit = playerExit) { DetailHostContent(2, cfg, expanded)(this) }
        val menuTarget = this@SepiaRootBackgroundContent.menuTargetDelegate
        val songMenuState = menuTarget.value
        composer.startReplaceGroup(-1447504643)
        if (songMenuState != null) {
            composer.startReplaceGroup(278412126)
            var onDismiss = composer.rememberedValue()
            if (onDismiss === empty) {
                // The dismiss lambda captures the holder, not its current value, so the single
                // remembered instance still acts on later menu targets.
                onDismiss = RootSyntheticLambda2(17, menuTarget as MutableState<Any?>)
                composer.updateRememberedValue(onDismiss)
            }
            composer.endReplaceGroup()
            SongMenuSheet(songMenuState, onDismiss as () -> Unit)
        }
        composer.endReplaceGroup()
        val pickSongs = this@SepiaRootBackgroundContent.pickSongsDelegate
        val pickListTmp = pickSongs.value
        if (pickListTmp != null) {
            composer.startReplaceGroup(278414685)
            var onDismiss = composer.rememberedValue()
            if (onDismiss === empty) {
                onDismiss = RootSyntheticLambda2(18, pickSongs as MutableState<Any?>)
                composer.updateRememberedValue(onDismiss)
            }
            composer.endReplaceGroup()
            AddToPlaylistSheet(pickListTmp, onDismiss as () -> Unit)
        }
    }
}
