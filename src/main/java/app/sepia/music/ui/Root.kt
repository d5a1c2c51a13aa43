/*
 * The app's root. SepiaRoot puts the theme around the four main pages, the detail stack, the mini
 * player and nav bar, the full player and the sheets. It provides the shared actions and the
 * liked, downloads and speed-dial locals, shows player messages as toasts, fits the system bars
 * to the theme, opens the player for an intent that asks for it, and handles back: the full
 * player closes first, then the top detail screen. DetailHost shows one detail screen over the
 * pager.
 */
package app.sepia.music.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import app.sepia.music.Graph
import app.sepia.music.MainActivity
import app.sepia.music.data.Song

@Composable
fun SepiaRoot() {
    SepiaTheme {
        val ctx = LocalContext.current
        val activity = ctx as MainActivity
        val themeUi = LocalThemeUi.current
        val config = themeUi.config
        // Pages: 0 Home, 1 YouTube audio, 2 Search, 3 Library.
        val pagerState = rememberPagerState(pageCount = { 4 })
        val stack = remember { mutableStateListOf<Dest>() }
        val homeState = rememberLazyListState()
        val youtubeState = rememberLazyListState()
        val searchState = rememberLazyListState()
        val libraryState = rememberLazyListState()
        val searchVm: SearchViewModel = viewModel()
        val ui = Graph.player.ui.collectAsStateWithLifecycle()
        val scope = rememberCoroutineScope()
        val expanded = remember { mutableStateOf(false) }
        val menuTarget = remember { mutableStateOf<MenuTarget?>(null) }
        val pickSongs = remember { mutableStateOf<List<Song>?>(null) }
        val actions = remember { SepiaRootActions(menuTarget, pickSongs, ctx, stack, expanded, scope, searchVm, pagerState) }
        val liked by Graph.repo.likedIds.collectAsStateWithLifecycle(emptySet())
        val downloads by Graph.repo.downloads.collectAsStateWithLifecycle()

        LaunchedEffect(Unit) { RootSepiaRootSuspend(ctx) }
        DisposableEffect(activity, themeUi.isDark) { PlGraphicsEffect(activity, themeUi.isDark)(this) as DisposableEffectResult }
        LaunchedEffect(activity.openPlayer.value) {
            if (activity.openPlayer.value) { expanded.value = true; activity.openPlayer.value = false }
        }
        // The handler added last wins, so the player's comes after the stack's.
        BackHandler(stack.isNotEmpty(), RootSyntheticLambda3(stack, 0))
        BackHandler(expanded.value) { expanded.value = false }

        CompositionLocalProvider(
            LocalActions provides actions, LocalLiked provides liked, LocalDownloads provides downloads,
            LocalSpeedDial provides config.speedDialIds.toSet(),
        ) {
            SepiaRootAppBackground(pagerState, stack, themeUi, config, homeState, youtubeState, searchVm, searchState, libraryState, ui, scope, expanded, menuTarget, pickSongs)()
        }
    }
}

/** One detail screen on the app background; taps on it do not reach the pager below. */
@Composable
fun DetailHost(dest: Dest, pop: () -> Unit) {
    AppBackground(Modifier.pointerInput(Unit) { blockTouches() }) { DetailHostContent(0, dest, pop)(this) }
}
