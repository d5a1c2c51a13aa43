/*
 * Draws one body chosen by classId: a content-color provider for the theme, a row of two icon
 * buttons, a playlist text button, a next-track icon, a subscribe toggle icon, or an import text
 * button. The untyped fields scheme and content change meaning per branch, and each branch casts
 * them to what it needs, so the values a caller stores must match the classId it picks. Every
 * branch first skips to the group end when the low two bits of the change flags are 2 and the
 * composer is skipping; otherwise it emits its UI.
 */
package app.sepia.music.ui

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ContentColorKt
import androidx.compose.material3.IconKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.VectorKt
import androidx.compose.ui.node.ComposeUiNode

import app.sepia.music.data.PlaylistMeta
import app.sepia.music.player.PlayerUi

import coil.util._Contexts

import com.google.common.base.Ascii

import okhttp3.Headers

/** Composable bodies for the theme wrapper and several small buttons and icons, selected by [classId]. */
class SepiaThemeContent(
    val scheme: Any?,
    val classId: Int,
    val content: Any?,
) : Function2<Any?, Any?, Unit> {

    override fun invoke(composerArg: Any?, changedArg: Any?) {
        val empty = Composer.Empty
        val companion = Modifier.Companion
        val composer = composerArg as ComposerImpl
        when (classId) {
            // Wraps content so that anything reading LocalContentColor inside it gets the scheme's
            // onBackground color; SepiaThemeBody builds this branch inside MaterialTheme.
            0 -> {
                if ((changedArg as Number).toInt() and 3 == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val local = ContentColorKt.LocalContentColor
                    val colorScheme = scheme as ColorScheme
                    AnchoredGroupPath.CompositionLocalProvider(
                        local.`defaultProvidedValue$runtime_release`(Color(colorScheme.onBackground)),
                        content as ComposableLambdaImpl,
                        composer,
                        8
                    )
                }
            }
            // Here scheme and content are both MutableState objects, not a color scheme, and each
            // one feeds one of the two click handlers.
            1 -> {
                if ((3 and (changedArg as Number).toInt()) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Emits a Row node by hand with a start-arranged, top-aligned measure policy.
                    // The node is created on first insertion or reused afterwards, and its policy,
                    // locals, key hash and modifier are set before any children.
                    val start = Arrangement.Start
                    val top = Alignment.Companion.Top
                    val policy = RowKt.rowMeasurePolicy(start, top, composer, 0)
                    val compoundKeyHash = composer.compoundKeyHash
                    val map = composer.currentCompositionLocalScope()
                    val modifier = Actual_jvmKt.materializeModifier(composer, companion)
                    val composeUiNode = ComposeUiNode.Companion
                    val nodeConstructor = composeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only when inserting or when the remembered hash
                    // differs from the current one, so an unchanged node is left as it is.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)
                    composer.startReplaceGroup(1922926734)
                    // Remembered only while the slot is empty, so the handler is created once and
                    // keeps the state object it captured first, even if a different state is
                    // passed later.
                    var rememberedFirst = composer.rememberedValue()
                    if (rememberedFirst == empty) {
                        rememberedFirst = LibraryLambda2(18, scheme as MutableState<*>)
                        composer.updateRememberedValue(rememberedFirst)
                    }
                    val onFirstClick = rememberedFirst as Function0<Unit>
                    composer.end(false)
                    ButtonKt.IconButton(
                        onFirstClick,
                        null,
                        false,
                        null,
                        null,
                        ComposableSingletons.LibraryKt.lambda_4,
                        composer,
                        196614,
                        30
                    )
                    composer.startReplaceGroup(1922933065)
                    var rememberedSecond = composer.rememberedValue()
                    if (rememberedSecond == empty) {
                        rememberedSecond = LibraryLambda2(19, content as MutableState<*>)
                        composer.updateRememberedValue(rememberedSecond)
                    }
                    val onSecondClick = rememberedSecond as Function0<Unit>
                    composer.end(false)
                    ButtonKt.IconButton(
                        onSecondClick,
                        null,
                        false,
                        null,
                        null,
                        ComposableSingletons.LibraryKt.lambda_5,
                        composer,
                        196614,
                        30
                    )
                    // Closes the node opened by startReusableNode; it must come after both buttons
                    // so that they become the row's children.
                    composer.end(true)
                }
            }
            2 -> {
                if ((3 and (changedArg as Number).toInt()) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The click handler is keyed on meta: a different PlaylistMeta, as judged by
                    // changed, rebuilds it, while a new content state alone does not.
                    composer.startReplaceGroup(-439168873)
                    val meta = scheme as PlaylistMeta
                    val changed = composer.changed(meta)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered == empty) {
                        remembered = NameDialogLambda(content as MutableState<*>, meta)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<Unit>
                    composer.end(false)
                    ButtonKt.TextButton(
                        onClick,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ComposableSingletons.LibraryKt.lambda_10,
                        composer,
                        805306368,
                        510
                    )
                }
            }
            3 -> {
                if ((((changedArg as Number).toInt()) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // In this branch scheme is a Look and content is a PlayerUi.
                    val skipNext = _Contexts.skipNext
                    val look = scheme as Look
                    // Alpha follows whether a next track exists: with hasNext the icon uses
                    // look.fg at full opacity, otherwise at 0.35, and it is sized to 36.
                    val tint = Color.`copy_wmQWz5c$default`(
                        if ((content as PlayerUi).hasNext) 1.0f else 0.35f,
                        look.fg
                    )
                    IconKt.Icon_ww6aTOc(skipNext, "Next", SizeKt.size_3ABfNKs(companion, 36), tint, composer, 432, 0)
                }
            }
            4 -> {
                if ((((changedArg as Number).toInt()) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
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
                            val builder = Builder("Rounded.Bookmark", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val vectorInit = VectorKt.`$r8$clinit`
                            val color = SolidColor(Color.Black)
                            val pathBuilder = Headers.Builder(3)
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
                            Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, 0, color)
                            cached = builder.build()
                            _bookmark = cached
                        }
                        vector = cached
                    } else {
                        var cached2 = Ascii._bookmarkBorder
                        if (cached2 == null) {
                            val builder2 = Builder("Rounded.BookmarkBorder", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val vectorInit = VectorKt.`$r8$clinit`
                            val color2 = SolidColor(Color.Black)
                            val pathBuilder = Headers.Builder(3)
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
                            Builder.`addPath_oIyEayM$default`(builder2, pathBuilder.namesAndValues, 0, color2)
                            cached2 = builder2.build()
                            Ascii._bookmarkBorder = cached2
                        }
                        vector = cached2
                    }
                    val description = if (state.value) "Unsubscribe" else "Subscribe"
                    val booleanValue = state.value
                    // Here scheme is cast to ColorScheme, and the icon tint comes from it rather
                    // than from a Look.
                    val colorScheme = (scheme as ColorScheme)
                    IconKt.Icon_ww6aTOc(
                        vector,
                        description,
                        null,
                        if (booleanValue) colorScheme.primary else colorScheme.onSurface,
                        composer,
                        0,
                        4
                    )
                }
            }
            else -> {
                // Here scheme is the click handler and content is the state checked by
                // ImportLinkDialogLambda.isShown; while that returns true, the branch emits
                // nothing.
                if ((((changedArg as Number).toInt()) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else if (!ImportLinkDialogLambda.isShown(content as MutableState<*>)) {
                    val lambda_1 = ComposableSingletons.SheetsKt.lambda_1
                    ButtonKt.TextButton(
                        scheme as Function0<*>,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        lambda_1,
                        composer,
                        805306368,
                        510
                    )
                }
            }
        }
    }
}
