/*
 * Renders one row of a lazy list in one of two modes chosen by kind: custom theme cards when kind
 * is 0, otherwise search result rows. The loosely typed fields are cast differently per mode. In
 * the theme mode, config is an AppConfig, extra is an edit callback and act receives the spec from
 * the delete button. In the result mode, config is the Song list used as a play queue, extra is
 * matched against song ids and act receives the tapped item.
 */
package app.sepia.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.sepia.music.Graph
import app.sepia.music.data.AppConfig
import app.sepia.music.data.CustomThemeSpec
import app.sepia.music.data.Song
import app.sepia.music.net.Item

// Applying a saved theme, and playing a result list from one position.
private fun applyCustomTheme(spec: CustomThemeSpec) = SearchPlayAction(spec, 3)()
@Suppress("UNCHECKED_CAST")
private fun playQueue(songs: List<*>, ix: Int) = Graph.player.playQueue(ix, songs as List<Song>)

/**
 * Holds everything a row needs so invoke only takes the position. The casts inside invoke throw if
 * kind and the field types do not match.
 */
internal class ThemesCatalogItem(
    private val kind: Int,
    private val items: List<Any>,
    private val config: Any,
    private val cs: ColorScheme,
    private val extra: Any,
    private val act: (Any) -> Unit,
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // kind 0: custom theme card; otherwise a search result row.
        if (kind == 0) {
            val spec = items[index] as CustomThemeSpec
            val appCfg = config as AppConfig
            // A theme counts as applied only when its id is selected and dynamic colours are off.
            // For example, themeId equal to spec.id with dynamicColors true still shows "Tap to
            // apply".
            val applied = appCfg.themeId == spec.id && !appCfg.dynamicColors
            // remember keyed on spec returns the same callback across recompositions until the
            // spec changes, so bounceClick receives a stable lambda.
            val onSpecTap = remember(spec) {
                fun() { applyCustomTheme(spec) }
            }
            // The highlight border is added last, after glassSurface, with the same 20dp radius,
            // so it outlines the rounded card.
            val cardMod = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 4.dp)
                .bounceClick(onSpecTap)
                .glassSurface(20.dp, shadow = 10.dp)
                .let { base -> if (applied) base.border(2.dp, cs.primary, RoundedCornerShape(20.dp)) else base }
            Row(
                modifier = cardMod.padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Overlapping preview swatches of the theme's colours.
                Row(horizontalArrangement = Arrangement.spacedBy((-6).dp), verticalAlignment = Alignment.Top) {
                    Box(modifier = Modifier.size(24.dp).clip(CircleShape).background(Color(spec.primary)))
                    Box(modifier = Modifier.size(24.dp).clip(CircleShape).background(Color(spec.bgTop)))
                    Box(modifier = Modifier.size(24.dp).clip(CircleShape).background(Color(spec.surface)))
                }
                Spacer(modifier = Modifier.width(12.dp))
                // weight(1f) takes the leftover width, keeping the edit and delete buttons pinned
                // to the end of the row.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        spec.name, color = cs.onSurface, overflow = TextOverflow.Ellipsis, maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        if (applied) "Active custom theme" else "Tap to apply",
                        color = cs.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // In this mode extra must be a function taking a CustomThemeSpec; the cast fails
                // at click time otherwise.
                IconButton(onClick = { (extra as (CustomThemeSpec) -> Unit).invoke(spec) }) {
                    Icon(Icons.Rounded.Edit, contentDescription = null, tint = cs.onSurfaceVariant)
                }
                IconButton(onClick = { act.invoke(spec) }) {
                    Icon(Icons.Rounded.Delete, contentDescription = null, tint = cs.onSurfaceVariant)
                }
            }
            // Ends here so the theme mode never reaches the search result branch, whose items are
            // of different types.
            return
        }
        val item = items[index]
        when (item) {
            is Item.Track -> {
                // The lookup below casts each element to Song, so every element it checks before a
                // match must be a Song.
                val songs = config as ArrayList<*>
                // Position of this track in the result list, falling back to the first one.
                var ix = songs.indexOfFirst { (it as Song).id == item.song.id }
                if (ix < 0) ix = 0
                // True when extra equals this song's id, which sets SongRow's background flag for
                // that single row.
                val background = item.song.id == extra
                // Plays the whole result list starting at ix. For example, tapping the third
                // matching track gives ix 2, so the queue begins at that song.
                val onPlay = fun() { playQueue(songs, ix) }
                val op = fun() { act.invoke(item) }
                SongRow(
                    song = item.song, onPlay = onPlay, onMore = op,
                    active = background,
                )
            }
            is Item.Group -> {
                val rowMod = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 4.dp)
                val op2 = fun() { act.invoke(item) }
                // Click handling and the glass surface wrap the outer box, and the 12dp padding
                // applied after them insets the content inside the surface.
                val selectSurface = rowMod
                    .bounceClick(op2)
                    .glassSurface(18.dp, shadow = 8.dp)
                    .padding(12.dp)
                Row(modifier = selectSurface, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Cover(url = item.thumb, modifier = Modifier.size(54.dp), shape = 12.dp)
                    Spacer(modifier = Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(
                            item.title, overflow = TextOverflow.Ellipsis, maxLines = 1,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        // The subtitle is always followed by the fixed "Audio Playlist" label and
                        // truncated to one line.
                        Text(
                            "${item.subtitle} • Audio Playlist", color = cs.onSurfaceVariant,
                            overflow = TextOverflow.Ellipsis, maxLines = 1,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            else -> Unit
        }
    }
}
