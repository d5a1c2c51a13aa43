/*
 * The bottom bars and sheets of the root screen. NavBar holds the four main pages (Home, YouTube
 * audio, Search, Library): a tap reports the page, and when sliding is on a drag along the bar
 * moves the pill and selects the page under the finger.
 */
package app.sepia.music.ui

import android.database.Cursor
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.LibraryMusic
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

private val NAV_TABS = listOf(
    "Home" to Icons.Rounded.Home,
    "YouTube" to Icons.Rounded.PlayCircle,
    "Search" to Icons.Rounded.Search,
    "Library" to Icons.Rounded.LibraryMusic,
)

/** The bottom navigation bar; page is the selected index and onSelect reports a new one. */
@Composable
fun NavBar(page: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    val ui = LocalThemeUi.current
    val slide = ui.config.slideNavEnabled
    val dragging = remember { mutableStateOf(false) }
    val dragPos = remember { mutableFloatStateOf(page.toFloat()) }
    // The drag handlers read the latest page and callback through these holders.
    val current = remember { mutableStateOf(page) }.apply { value = page }
    val select = remember { mutableStateOf(onSelect) }.apply { value = onSelect }
    // A move to the right lets the pill's right edge lead.
    val last = remember { intArrayOf(page) }
    val right = page >= last[0]
    last[0] = page
    BoxWithConstraints(
        modifier.fillMaxWidth().padding(horizontal = 16.dp).height(64.dp)
            .glassSurface(30.dp, shadow = 8.dp)
            .pointerInput(slide) { detectNavBarDrag(slide, NAV_TABS, dragging, dragPos, current, select) },
    ) {
        NavBarContent(LocalDensity.current, NAV_TABS, page, right, ui.config.glassMode, MaterialTheme.colorScheme, ui.isDark, dragging, dragPos, onSelect)
    }
}

/** The generated DAOs look their columns up through this file; Room's own lookup does the work. */
fun getColumnIndexOrThrow(c: Cursor, name: String): Int = androidx.room.util.getColumnIndexOrThrow(c, name)
