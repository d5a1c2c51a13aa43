/*
 * Draws one page of a paged song grid, where each entry in items is a group laid out as up to
 * three rows of three square cover tiles. The tile's row and column give a global play index,
 * which is passed to onPlay on tap. Long-press passes the Song itself instead. The playing id and
 * the pinned ids only change how a tile looks.
 */
package app.sepia.music.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.sepia.music.data.Song

/**
 * "Speed Dial" grid page: a 3×3 square mosaic of song covers.
 * Tap plays the song at its global index; long-press hands the song to [onLongPress].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LazyItemScope.SpeedDialGridItem(
    items: List<List<Song>>,
    index: Int,
    gap: Dp,
    tileSize: Dp,
    playingId: String?,
    pinnedIds: Set<String>,
    onLongPress: (Song) -> Unit,
    onPlay: (globalIndex: Int) -> Unit,
) {
    // index must be a valid position in items, or this lookup throws.
    val group = items[index]
    val rows = group.chunked(3)                      // 3 rows of up to 3 cells = the 3×3 grid
    Column(verticalArrangement = Arrangement.spacedBy(gap), horizontalAlignment = Alignment.Start) {
        // Only the first three chunks are drawn, so songs past the ninth in a group never appear.
        for (r in 0 until 3) {
            val row = rows.getOrNull(r) ?: emptyList()
            // A missing row is skipped rather than padded. A group of four songs therefore draws
            // two rows, and the third row takes no vertical space.
            if (row.isEmpty()) continue
            Row(horizontalArrangement = Arrangement.spacedBy(gap), verticalAlignment = Alignment.Top) {
                for (c in 0 until 3) {
                    val song = row.getOrNull(c)
                    if (song == null) {
                        // The empty cell keeps a short last row at full tile width, so its tiles
                        // stay aligned with the rows above.
                        Spacer(Modifier.size(tileSize))
                    } else {
                        // This index holds only if every earlier group has exactly nine songs. For
                        // example, index 2, row 1, column 2 gives 18 + 3 + 2 = 23.
                        val playIdx = index * 9 + r * 3 + c      // global index across all groups
                        val isCur = song.id == playingId
                        val isPinned = pinnedIds.contains(song.id)
                        Box(
                            Modifier
                                .size(tileSize)
                                .glassSurface(14.dp, shadow = 7.dp)
                                .combinedClickable(
                                    onClick = { onPlay(playIdx) },
                                    onLongClick = { onLongPress(song) },
                                ),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Cover(song.thumb, Modifier.fillMaxSize(), 14.dp)
                            // The gradient darkens toward the bottom so the white title stays
                            // readable over any cover.
                            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.76f)))))
                            // The pin sits top-right and the equalizer sits top-left, so both can
                            // show without overlapping.
                            if (isPinned) Icon(Icons.Outlined.PushPin, "Pinned", Modifier.align(Alignment.TopEnd).padding(5.dp).size(12.dp),
                                tint = Color.White.copy(alpha = 0.85f))
                            if (isCur) Equalizer(color = Color.White, modifier = Modifier.align(Alignment.TopStart).padding(5.dp).size(14.dp))
                            // The title is capped at two ellipsized lines so it stays inside the
                            // small tile.
                            Text(song.title, Modifier.align(Alignment.BottomStart).padding(6.dp), color = Color.White,
                                style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp, fontWeight = FontWeight.SemiBold, lineHeight = 12.sp),
                                maxLines = 2, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
    }
}
