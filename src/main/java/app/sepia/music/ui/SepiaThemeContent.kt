/*
 * Draws one body chosen by classId: a content-color provider for the theme, a row of two icon
 * buttons, a playlist text button, a next-track icon, a subscribe toggle icon, or an import text
 * button. The untyped fields scheme and content change meaning per branch, and each branch casts
 * them to what it needs, so the values a caller stores must match the classId it picks. Every
 * branch emits its UI through ordinary composable calls.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

import app.sepia.music.data.PlaylistMeta
import app.sepia.music.player.PlayerUi

// The subscribe icon's two vectors, built on first use.
private var _bookmark: ImageVector? = null
private var _bookmarkBorder: ImageVector? = null

/** Composable bodies for the theme wrapper and several small buttons and icons, selected by [classId]. */
class SepiaThemeContent(
    val scheme: Any?,
    val classId: Int,
    val content: Any?,
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        val empty = Composer.Empty
        val companion = Modifier.Companion
        val composer = currentComposer
        when (classId) {
            // Wraps content so that anything reading LocalContentColor inside it gets the scheme's
            // onBackground color; SepiaThemeBody builds this branch inside MaterialTheme.
            0 -> {
                val colorScheme = scheme as ColorScheme
                CompositionLocalProvider(
                    LocalContentColor provides colorScheme.onBackground,
                    content as @Composable () -> Unit,
                )
            }
            // Here scheme and content are both MutableState objects, not a color scheme, and each
            // one feeds one of the two click handlers.
            1 -> {
                // A start-arranged, top-aligned row holds the two buttons.
                val start = Arrangement.Start
                val top = Alignment.Companion.Top
                Row(companion, start, top) {
                    composer.startReplaceGroup(1922926734)
                    // Remembered only while the slot is empty, so the handler is created once and
                    // keeps the state object it captured first, even if a different state is
                    // passed later.
                    var rememberedFirst = composer.rememberedValue()
                    if (rememberedFirst == empty) {
                        rememberedFirst = `LibraryKt$$ExternalSyntheticLambda2`(18, scheme as MutableState<Any?>)
                        composer.updateRememberedValue(rememberedFirst)
                    }
                    val onFirstClick = rememberedFirst as Function0<Unit>
                    composer.endReplaceGroup()
                    IconButton(
                        onFirstClick,
                    ) { Icon(Icons.Rounded.Add, "New playlist") }
                    composer.startReplaceGroup(1922933065)
                    var rememberedSecond = composer.rememberedValue()
                    if (rememberedSecond == empty) {
                        rememberedSecond = `LibraryKt$$ExternalSyntheticLambda2`(19, content as MutableState<Any?>)
                        composer.updateRememberedValue(rememberedSecond)
                    }
                    val onSecondClick = rememberedSecond as Function0<Unit>
                    composer.endReplaceGroup()
                    IconButton(
                        onSecondClick,
                    ) { Icon(Icons.Rounded.Link, "Import from link") }
                }
            }
            2 -> {
                // The click handler is keyed on meta: a different PlaylistMeta, as judged by
                // changed, rebuilds it, while a new content state alone does not.
                composer.startReplaceGroup(-439168873)
                val meta = scheme as PlaylistMeta
                val changed = composer.changed(meta)
                var remembered = composer.rememberedValue()
                if (changed || remembered == empty) {
                    remembered = NameDialogActions(content as MutableState<*>, meta)
                    composer.updateRememberedValue(remembered)
                }
                val onClick = remembered as Function0<Unit>
                composer.endReplaceGroup()
                TextButton(onClick) { Text("Delete") }
            }
            3 -> {
                // In this branch scheme is a Look and content is a PlayerUi.
                val skipNext = Icons.Rounded.SkipNext
                val look = scheme as Look
                // Alpha follows whether a next track exists: with hasNext the icon uses
                // look.fg at full opacity, otherwise at 0.35, and it is sized to 36.
                val tint = look.fg.copy(
                    if ((content as PlayerUi).hasNext) 1.0f else 0.35f,
                )
                Icon(skipNext, "Next", companion.size(36.dp), tint)
            }
            4 -> {
                // content holds the subscribed flag: true selects the filled bookmark, the
                // primary tint and the Unsubscribe description, while false selects the
                // outline, onSurface and Subscribe.
                val state = content as MutableState<Boolean>
                val vector: ImageVector
                if (state.value) {
                    // Both vectors are built on first use and kept in shared fields, so later
                    // recompositions reuse the same ImageVector instead of rebuilding the
                    // paths.
                    var cached = _bookmark
                    if (cached == null) {
                        // Name, 24 by 24 size and 24-unit viewport are the same for both
                        // vectors; only the path data differs.
                        val builder = Builder("Rounded.Bookmark", 24.dp, 24.dp, 24.0f, 24.0f)
                        val color = SolidColor(Color.Black)
                        val pathBuilder = PathBuilder()
                        // On the 24-unit viewport the path runs along the top edge from (17,3)
                        // to (7,3), takes a rounded corner to (5,5), goes down to (5,21), in
                        // to the notch at (12,18), out to (19,21), up to (19,5), and rounds
                        // back to (17,3).
                        pathBuilder.moveTo(17.0f, 3.0f)
                        pathBuilder.horizontalLineTo(7.0f)
                        pathBuilder.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        pathBuilder.verticalLineToRelative(16.0f)
                        pathBuilder.lineToRelative(7.0f, -3.0f)
                        pathBuilder.lineToRelative(7.0f, 3.0f)
                        pathBuilder.verticalLineTo(5.0f)
                        pathBuilder.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        pathBuilder.close()
                        builder.addPath(pathBuilder.nodes, fill = color)
                        cached = builder.build()
                        _bookmark = cached
                    }
                    vector = cached
                } else {
                    var cached2 = _bookmarkBorder
                    if (cached2 == null) {
                        val builder2 = Builder("Rounded.BookmarkBorder", 24.dp, 24.dp, 24.0f, 24.0f)
                        val color2 = SolidColor(Color.Black)
                        val pathBuilder = PathBuilder()
                        pathBuilder.moveTo(17.0f, 3.0f)
                        pathBuilder.lineTo(7.0f, 3.0f)
                        pathBuilder.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        pathBuilder.verticalLineToRelative(16.0f)
                        pathBuilder.lineToRelative(7.0f, -3.0f)
                        pathBuilder.lineToRelative(7.0f, 3.0f)
                        pathBuilder.lineTo(19.0f, 5.0f)
                        pathBuilder.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        pathBuilder.close()
                        // The second subpath traces an inner outline inside the first one:
                        // from (17,18) to the notch at (12,15.82), on to (7,18), up to (7,6),
                        // across the top from (8,5) to (16,5) with 1-unit corners, and down to
                        // (17,18).
                        pathBuilder.moveTo(17.0f, 18.0f)
                        pathBuilder.lineToRelative(-5.0f, -2.18f)
                        pathBuilder.lineTo(7.0f, 18.0f)
                        pathBuilder.lineTo(7.0f, 6.0f)
                        pathBuilder.curveToRelative(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
                        pathBuilder.horizontalLineToRelative(8.0f)
                        pathBuilder.curveToRelative(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                        pathBuilder.verticalLineToRelative(12.0f)
                        pathBuilder.close()
                        builder2.addPath(pathBuilder.nodes, fill = color2)
                        cached2 = builder2.build()
                        _bookmarkBorder = cached2
                    }
                    vector = cached2
                }
                val description = if (state.value) "Unsubscribe" else "Subscribe"
                val booleanValue = state.value
                // Here scheme is cast to ColorScheme, and the icon tint comes from it rather
                // than from a Look.
                val colorScheme = (scheme as ColorScheme)
                Icon(
                    vector,
                    description,
                    companion,
                    if (booleanValue) colorScheme.primary else colorScheme.onSurface,
                )
            }
            else -> {
                // Here scheme is the click handler and content is the state checked by
                // this branch: while it holds true (the import runs), the branch emits nothing.
                if (!(content as MutableState<Boolean>).value) {
                TextButton(scheme as () -> Unit) { Text("Cancel") }
                }
            }
        }
    }
}
