/*
 * Draws one entry of the home screen's lazy list, with classId choosing the entry: the header, one
 * of nine library tiles, or one of two horizontal lazy rows. The list calls each instance with its
 * item scope. The instance reads the shared MutableState, casts
 * its value to the type the chosen entry expects and turns it into tile text. Every branch keeps
 * its click action in a replace group of the composer, so the same lambda instance comes back on
 * recomposition until act changes, or, for the rows, until state or act changes. Three tile icons
 * are vector images built on first use and then kept in static fields.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.Podcasts
import androidx.compose.material.icons.rounded.Whatshot
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

import app.sepia.music.data.UserAccount
import app.sepia.music.player.PlayerUi

// The three tile icons built on first use.
private var _trendingUp: ImageVector? = null
private var _cached: ImageVector? = null
private var _folder: ImageVector? = null

/**
 * Content of one item of the home screen list; [classId] selects which item is drawn.
 */
class HomeScreenItem(
    private val act: SepiaRootActions,
    private val state: MutableState<Any?>,
    private val classId: Int
) {

    /**
     * Takes the same three values in a different order and passes them to the primary constructor,
     * so either argument order builds an identical item.
     */
    constructor(state: MutableState<Any?>, act: SepiaRootActions, classId: Int) : this(act, state, classId)

    /**
     * Runs as the item's composable body and draws exactly one branch.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val composer = currentComposer
        // Any classId other than 0 to 9 falls to the else branch, so a value such as 10 or -1
        // draws the second lazy row.
        when (this.classId) {
            0 -> {
                // For this entry, state must hold a PlayerUi, and only its playing flag
                // reaches the header.
                val isPlaying = (this.state.value as PlayerUi).playing
                val action: Function0<Unit>
                // Each branch opens its remembered slot under its own group key, so the
                // branches' slots stay apart. The group must be closed by the endReplaceGroup
                // call further down.
                composer.startReplaceGroup(-1539428465)
                val changedInstance = composer.changedInstance(this.act)
                val rememberedValue = composer.rememberedValue()
                // changedInstance compares act by identity with the value recorded on the
                // previous pass. A new lambda is built when act is a different instance, or on
                // first composition when the slot still holds Empty; otherwise the stored
                // lambda is reused, so the header receives the same action object across
                // recompositions.
                if (changedInstance || rememberedValue === Composer.Companion.Empty) {
                    // Built from act and the number 3. The tile branches below pass 5, 6, 7,
                    // 8, 10, 11, 12 and 13 with the same act.
                    val composable = SettingsActionsLambda(this.act, 3)
                    // Storing the lambda in the slot is what lets the next pass read it back
                    // through rememberedValue and skip this allocation.
                    composer.updateRememberedValue(composable)
                    action = composable as Function0<Unit>
                } else {
                    action = rememberedValue as Function0<Unit>
                }
                // Closing the group before drawing the header keeps the header's own slots
                // outside this remembered slot.
                composer.endReplaceGroup()
                HomeHeader(isPlaying, action)
            }
            1 -> {
                // The icon lives in a static field shared by every item and every composition;
                // null means it has not been built yet.
                var trendingUp = _trendingUp
                if (trendingUp == null) {
                    // Icon is built once and cached
                    val builder = ImageVector.Builder("Rounded.TrendingUp", 24.dp, 24.dp, 24.0f, 24.0f)
                    // The icon's single path is filled with a solid black brush.
                    val color = SolidColor(Color.Black)
                    // Path commands are recorded on this builder in order, and the recorded
                    // sequence is then handed to addPath as one path.
                    val pathBuilder = PathBuilder()
                    pathBuilder.moveTo(16.85f, 6.85f)
                    pathBuilder.lineToRelative(1.44f, 1.44f)
                    pathBuilder.lineToRelative(-4.88f, 4.88f)
                    pathBuilder.lineToRelative(-3.29f, -3.29f)
                    pathBuilder.curveToRelative(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
                    pathBuilder.lineToRelative(-6.0f, 6.01f)
                    pathBuilder.curveToRelative(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
                    pathBuilder.curveToRelative(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
                    pathBuilder.lineTo(9.41f, 12.0f)
                    pathBuilder.lineToRelative(3.29f, 3.29f)
                    pathBuilder.curveToRelative(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
                    pathBuilder.lineToRelative(5.59f, -5.58f)
                    pathBuilder.lineToRelative(1.44f, 1.44f)
                    pathBuilder.curveToRelative(0.31f, 0.31f, 0.85f, 0.09f, 0.85f, -0.35f)
                    pathBuilder.verticalLineTo(6.5f)
                    pathBuilder.curveToRelative(0.01f, -0.28f, -0.21f, -0.5f, -0.49f, -0.5f)
                    pathBuilder.horizontalLineToRelative(-4.29f)
                    pathBuilder.curveToRelative(-0.45f, 0.0f, -0.67f, 0.54f, -0.36f, 0.85f)
                    pathBuilder.close()
                    // Adds the recorded commands to the image builder as one path with the
                    // black fill and default values for the remaining path options.
                    builder.addPath(pathBuilder.nodes, fill = color)
                    trendingUp = builder.build()
                    // After this store, later passes through this branch find the field set
                    // and go straight to the text.
                    _trendingUp = trendingUp
                }
                // State holds a Number here, and its int value becomes the subtitle, so 4
                // becomes "4 playlists".
                val id = "${(this.state.value as Number).toInt()} playlists"
                val action3: Function0<Unit>
                composer.startReplaceGroup(-150170146)
                val changedInstance = composer.changedInstance(this.act)
                val rememberedValue3 = composer.rememberedValue()
                // Same remembering rule as the header action, under this branch's own key and
                // with the number 5.
                if (changedInstance || rememberedValue3 === Composer.Companion.Empty) {
                    val composable2 = SettingsActionsLambda(this.act, 5)
                    composer.updateRememberedValue(composable2)
                    action3 = composable2 as Function0<Unit>
                } else {
                    action3 = rememberedValue3 as Function0<Unit>
                }
                composer.endReplaceGroup()
                LibraryTile(trendingUp, "Exported", id, action3)
            }
            2 -> {
                // Same build-once rule as the trending icon, using its own static field.
                var cached = _cached
                if (cached == null) {
                    // Icon is built once and cached
                    val builder = ImageVector.Builder("Rounded.Cached", 24.dp, 24.dp, 24.0f, 24.0f)
                    val color = SolidColor(Color.Black)
                    val pathBuilder = PathBuilder()
                    pathBuilder.moveTo(18.65f, 8.35f)
                    pathBuilder.lineToRelative(-2.79f, 2.79f)
                    pathBuilder.curveToRelative(-0.32f, 0.32f, -0.1f, 0.86f, 0.35f, 0.86f)
                    pathBuilder.horizontalLineTo(18.0f)
                    pathBuilder.curveToRelative(0.0f, 3.31f, -2.69f, 6.0f, -6.0f, 6.0f)
                    pathBuilder.curveToRelative(-0.79f, 0.0f, -1.56f, -0.15f, -2.25f, -0.44f)
                    pathBuilder.curveToRelative(-0.36f, -0.15f, -0.77f, -0.04f, -1.04f, 0.23f)
                    pathBuilder.curveToRelative(-0.51f, 0.51f, -0.33f, 1.37f, 0.34f, 1.64f)
                    pathBuilder.curveToRelative(0.91f, 0.37f, 1.91f, 0.57f, 2.95f, 0.57f)
                    pathBuilder.curveToRelative(4.42f, 0.0f, 8.0f, -3.58f, 8.0f, -8.0f)
                    pathBuilder.horizontalLineToRelative(1.79f)
                    pathBuilder.curveToRelative(0.45f, 0.0f, 0.67f, -0.54f, 0.35f, -0.85f)
                    pathBuilder.lineToRelative(-2.79f, -2.79f)
                    pathBuilder.curveToRelative(-0.19f, -0.2f, -0.51f, -0.2f, -0.7f, -0.01f)
                    pathBuilder.close()
                    // A second subpath starts here, so this icon is two closed shapes inside
                    // one path.
                    pathBuilder.moveTo(6.0f, 12.0f)
                    pathBuilder.curveToRelative(0.0f, -3.31f, 2.69f, -6.0f, 6.0f, -6.0f)
                    pathBuilder.curveToRelative(0.79f, 0.0f, 1.56f, 0.15f, 2.25f, 0.44f)
                    pathBuilder.curveToRelative(0.36f, 0.15f, 0.77f, 0.04f, 1.04f, -0.23f)
                    pathBuilder.curveToRelative(0.51f, -0.51f, 0.33f, -1.37f, -0.34f, -1.64f)
                    pathBuilder.curveTo(14.04f, 4.2f, 13.04f, 4.0f, 12.0f, 4.0f)
                    pathBuilder.curveToRelative(-4.42f, 0.0f, -8.0f, 3.58f, -8.0f, 8.0f)
                    pathBuilder.horizontalLineTo(2.21f)
                    pathBuilder.curveToRelative(-0.45f, 0.0f, -0.67f, 0.54f, -0.35f, 0.85f)
                    pathBuilder.lineToRelative(2.79f, 2.79f)
                    pathBuilder.curveToRelative(0.2f, 0.2f, 0.51f, 0.2f, 0.71f, 0.0f)
                    pathBuilder.lineToRelative(2.79f, -2.79f)
                    pathBuilder.curveToRelative(0.31f, -0.31f, 0.09f, -0.85f, -0.36f, -0.85f)
                    pathBuilder.horizontalLineTo(6.0f)
                    pathBuilder.close()
                    builder.addPath(pathBuilder.nodes, fill = color)
                    cached = builder.build()
                    _cached = cached
                }
                // toInt truncates, so 120 gives "120 songs" and 2.9 gives "2 songs".
                val values = "${(this.state.value as Number).toInt()} songs"
                val action4: Function0<Unit>
                composer.startReplaceGroup(-150163948)
                val changedInstance = composer.changedInstance(this.act)
                val rememberedValue4 = composer.rememberedValue()
                // The action is rebuilt only when act changes or the slot is still Empty.
                if (changedInstance || rememberedValue4 === Composer.Companion.Empty) {
                    val composable3 = SettingsActionsLambda(this.act, 6)
                    composer.updateRememberedValue(composable3)
                    action4 = composable3 as Function0<Unit>
                } else {
                    action4 = rememberedValue4 as Function0<Unit>
                }
                composer.endReplaceGroup()
                LibraryTile(cached, "Cached", values, action4)
            }
            3 -> {
                // This icon is kept in a static field of its own too, and
                // follows the same build-once rule.
                var folder = _folder
                if (folder == null) {
                    // Icon is built once and cached
                    val builder = ImageVector.Builder("Rounded.Folder", 24.dp, 24.dp, 24.0f, 24.0f)
                    val color = SolidColor(Color.Black)
                    val pathBuilder = PathBuilder()
                    pathBuilder.moveTo(10.59f, 4.59f)
                    pathBuilder.curveTo(10.21f, 4.21f, 9.7f, 4.0f, 9.17f, 4.0f)
                    pathBuilder.horizontalLineTo(4.0f)
                    pathBuilder.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
                    pathBuilder.lineTo(2.0f, 18.0f)
                    pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    pathBuilder.horizontalLineToRelative(16.0f)
                    pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    pathBuilder.verticalLineTo(8.0f)
                    pathBuilder.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                    pathBuilder.horizontalLineToRelative(-8.0f)
                    pathBuilder.lineToRelative(-1.41f, -1.41f)
                    pathBuilder.close()
                    builder.addPath(pathBuilder.nodes, fill = color)
                    folder = builder.build()
                    _folder = folder
                }
                // State may be null here, and anything other than an Int or null makes the
                // cast throw. null shows "On this device", while 42 shows "42 songs".
                val id2 = this.state.value as Int?
                val stringResource2 = if (id2 != null) "$id2 songs" else "On this device"
                val action5: Function0<Unit>
                composer.startReplaceGroup(-150154682)
                val changedInstance = composer.changedInstance(this.act)
                val rememberedValue5 = composer.rememberedValue()
                // Remembered under this branch's key with the number 7.
                if (changedInstance || rememberedValue5 === Composer.Companion.Empty) {
                    val composable4 = SettingsActionsLambda(this.act, 7)
                    composer.updateRememberedValue(composable4)
                    action5 = composable4 as Function0<Unit>
                } else {
                    action5 = rememberedValue5 as Function0<Unit>
                }
                composer.endReplaceGroup()
                LibraryTile(folder, "Local", stringResource2, action5)
            }
            4 -> {
                // The row gets 20.dp of horizontal content padding and 10.dp of space between
                // its children.
                val rowContentPadding = PaddingValues(horizontal = 20.dp)
                val arrangement = Arrangement.spacedBy(10.dp)
                val action6: Function1<LazyListScope, Unit>
                composer.startReplaceGroup(-150139884)
                // `or` does not short-circuit, so both changed calls run on every pass and
                // each records its current argument. The content lambda is rebuilt when either
                // the state object or act differs.
                val changed = composer.changed(this.state) or composer.changedInstance(this.act)
                val rememberedValue6 = composer.rememberedValue()
                if (changed || rememberedValue6 === Composer.Companion.Empty) {
                    // Receives the state object itself rather than its value, together with
                    // the number 0; the else branch builds the same type with 1.
                    val composable5 = LibraryScreenItemLambda(this.state, this.act, 0)
                    composer.updateRememberedValue(composable5)
                    action6 = composable5 as Function1<LazyListScope, Unit>
                } else {
                    action6 = rememberedValue6 as Function1<LazyListScope, Unit>
                }
                composer.endReplaceGroup()
                // The content lambda passed here fills the row; the other arguments are passed
                // as they stand.
                LazyRow(contentPadding = rowContentPadding, horizontalArrangement = arrangement) { action6(this) }
            }
            5 -> {
                val accountCircle = Icons.Rounded.AccountCircle
                // State holds a nullable UserAccount. With no user, the title is "Account &
                // Cloud Sync". With a user whose displayName is null, the title falls back to
                // the same text.
                val user = this.state.value as UserAccount?
                val stringResource3 = user?.displayName ?: "Account & Cloud Sync"
                // The subtitle depends only on whether a user is present, not on displayName,
                // so a signed-in user without a name still gets the signed-in line.
                val stringResource4 = if ((this.state.value as UserAccount?) != null) "Signed in \u2022 Tap to save or restore playlists" else "Login or sign up to save playlists"
                val action7: Function0<Unit>
                composer.startReplaceGroup(-150217378)
                val changedInstance = composer.changedInstance(this.act)
                val rememberedValue7 = composer.rememberedValue()
                // Remembered under this branch's key with the number 8.
                if (changedInstance || rememberedValue7 === Composer.Companion.Empty) {
                    val composable6 = SettingsActionsLambda(this.act, 8)
                    composer.updateRememberedValue(composable6)
                    action7 = composable6 as Function0<Unit>
                } else {
                    action7 = rememberedValue7 as Function0<Unit>
                }
                composer.endReplaceGroup()
                LibraryTile(accountCircle, stringResource3, stringResource4, action7)
            }
            6 -> {
                val featured = Icons.Rounded.Podcasts
                // A count of zero or below shows the explore text, while 3 gives "3 subscribed
                // shows". State is cast and read twice, so it must hold a Number both times.
                val result = if ((this.state.value as Number).toInt() > 0)
                    "${(this.state.value as Number).toInt()} subscribed shows"
                else
                    "Explore shows & episodes"
                val action8: Function0<Unit>
                composer.startReplaceGroup(-150198945)
                val changedInstance = composer.changedInstance(this.act)
                val rememberedValue8 = composer.rememberedValue()
                // Remembered under this branch's key with the number 10.
                if (changedInstance || rememberedValue8 === Composer.Companion.Empty) {
                    val composable7 = SettingsActionsLambda(this.act, 10)
                    composer.updateRememberedValue(composable7)
                    action8 = composable7 as Function0<Unit>
                } else {
                    action8 = rememberedValue8 as Function0<Unit>
                }
                composer.endReplaceGroup()
                LibraryTile(featured, "Podcasts", result, action8)
            }
            7 -> {
                val code = Icons.Rounded.Whatshot
                // State must be a List here, and its size is the count, so an empty list shows
                // "0 top tracks" rather than a fallback text.
                val idx = "${(this.state.value as List<*>).size} top tracks"
                val action9: Function0<Unit>
                composer.startReplaceGroup(-150191970)
                val changedInstance = composer.changedInstance(this.act)
                val rememberedValue9 = composer.rememberedValue()
                // Remembered under this branch's key with the number 11.
                if (changedInstance || rememberedValue9 === Composer.Companion.Empty) {
                    val playlistsScreenKtFavorites = SettingsActionsLambda(this.act, 11)
                    composer.updateRememberedValue(playlistsScreenKtFavorites)
                    action9 = playlistsScreenKtFavorites as Function0<Unit>
                } else {
                    action9 = rememberedValue9 as Function0<Unit>
                }
                composer.endReplaceGroup()
                LibraryTile(code, "Most Played", idx, action9)
            }
            8 -> {
                val path = Icons.Rounded.Favorite
                // Same count-to-text rule as the other song tiles, so 7 gives "7 songs".
                val delimiterRemover = "${(this.state.value as Number).toInt()} songs"
                val action10: Function0<Unit>
                composer.startReplaceGroup(-150184782)
                val changedInstance = composer.changedInstance(this.act)
                val rememberedValue10 = composer.rememberedValue()
                // Remembered under this branch's key with the number 12.
                if (changedInstance || rememberedValue10 === Composer.Companion.Empty) {
                    val composable8 = SettingsActionsLambda(this.act, 12)
                    composer.updateRememberedValue(composable8)
                    action10 = composable8 as Function0<Unit>
                } else {
                    action10 = rememberedValue10 as Function0<Unit>
                }
                composer.endReplaceGroup()
                LibraryTile(path, "Liked", delimiterRemover, action10)
            }
            9 -> {
                // Unlike branches 1 to 3, this icon comes from the icon library without a build
                // step.
                val imageVector = Icons.Rounded.Download
                // State must hold a Number, and 15 gives "15 songs".
                val result = "${(this.state.value as Number).toInt()} songs"
                val action11: Function0<Unit>
                composer.startReplaceGroup(-150177636)
                val changedInstance = composer.changedInstance(this.act)
                val rememberedValue11 = composer.rememberedValue()
                // Remembered under this branch's key with the number 13.
                if (changedInstance || rememberedValue11 === Composer.Companion.Empty) {
                    val composable9 = SettingsActionsLambda(this.act, 13)
                    composer.updateRememberedValue(composable9)
                    action11 = composable9 as Function0<Unit>
                } else {
                    action11 = rememberedValue11 as Function0<Unit>
                }
                composer.endReplaceGroup()
                LibraryTile(imageVector, "Downloaded", result, action11)
            }
            else -> {
                val rowContentPadding2 = PaddingValues(horizontal = 20.dp)
                // Same as branch 4 but with 14.dp between children and its own group key.
                val arrangement2 = Arrangement.spacedBy(14.dp)
                val action12: Function1<LazyListScope, Unit>
                composer.startReplaceGroup(-1615082215)
                // Both changed calls run here too, so the recorded state and act stay current
                // for this slot.
                val changed2 = composer.changed(this.state) or composer.changedInstance(this.act)
                val rememberedValue12 = composer.rememberedValue()
                if (changed2 || rememberedValue12 === Composer.Companion.Empty) {
                    // The 1 passed here, against 0 in branch 4, is the only difference in how
                    // the two rows' content lambdas are built.
                    val composable10 = LibraryScreenItemLambda(this.state, this.act, 1)
                    composer.updateRememberedValue(composable10)
                    action12 = composable10 as Function1<LazyListScope, Unit>
                } else {
                    action12 = rememberedValue12 as Function1<LazyListScope, Unit>
                }
                composer.endReplaceGroup()
                LazyRow(contentPadding = rowContentPadding2, horizontalArrangement = arrangement2) { action12(this) }
            }
        }
    }

}
