/*
 * Draws one entry of the home screen's lazy list, with classId choosing the entry: the header, one
 * of nine library tiles, or one of two horizontal lazy rows. The instance reads the shared
 * MutableState, casts its value to the type the chosen entry expects and turns it into tile text.
 * Every branch remembers its click action, so the same lambda instance comes back on
 * recomposition until act changes, or, for the rows, until state or act changes.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.Cached
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.Folder
import androidx.compose.material.icons.rounded.Podcasts
import androidx.compose.material.icons.rounded.TrendingUp
import androidx.compose.material.icons.rounded.Whatshot
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import app.sepia.music.data.UserAccount
import app.sepia.music.player.PlayerUi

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

    /** Runs as the item's composable body and draws exactly one branch. */
    @Suppress("DEPRECATION")
    @Composable
    operator fun invoke(scope: LazyItemScope) {
            when (this.classId) {
                0 -> {
                    // For this entry, state must hold a PlayerUi, and only its playing flag
                    // reaches the header.
                    val isPlaying = (this.state.value as PlayerUi).playing
                    // Built from act and the number 3. The tile branches below pass 5, 6, 7, 8, 10,
                    // 11, 12 and 13 with the same act. The header receives the same action object
                    // across recompositions until act changes.
                    val action = remember(this.act) { SettingsActionsLambda(this.act, 3) }
                    HomeHeader(isPlaying, action)
                }
                1 -> {
                    val trendingUp = Icons.Rounded.TrendingUp
                    // State holds a Number here, and its int value becomes the subtitle, so 4
                    // becomes "4 playlists".
                    val id = "${(this.state.value as Number).toInt()} playlists"
                    // Same remembering rule as the header action, with the number 5.
                    val action3 = remember(this.act) { SettingsActionsLambda(this.act, 5) }
                    LibraryTile(trendingUp, "Exported", id, action3)
                }
                2 -> {
                    val cached = Icons.Rounded.Cached
                    // toInt truncates, so 120 gives "120 songs" and 2.9 gives "2 songs".
                    val values = "${(this.state.value as Number).toInt()} songs"
                    // The action is rebuilt only when act changes.
                    val action4 = remember(this.act) { SettingsActionsLambda(this.act, 6) }
                    LibraryTile(cached, "Cached", values, action4)
                }
                3 -> {
                    val folder = Icons.Rounded.Folder
                    // State may be null here, and anything other than an Int or null makes the
                    // cast throw. null shows "On this device", while 42 shows "42 songs".
                    val id2 = this.state.value as Int?
                    val stringResource2 = if (id2 != null) "$id2 songs" else "On this device"
                    // Remembered with the number 7.
                    val action5 = remember(this.act) { SettingsActionsLambda(this.act, 7) }
                    LibraryTile(folder, "Local", stringResource2, action5)
                }
                4 -> {
                    // The row gets 20.dp of horizontal content padding and 10.dp of space between
                    // its children.
                    val rowContentPadding = PaddingValues(horizontal = 20.dp)
                    val arrangement = Arrangement.spacedBy(10.dp)
                    // The content lambda is rebuilt when either the state object or act differs. It
                    // receives the state object itself rather than its value, together with the
                    // number 0; the else branch builds the same type with 1.
                    val action6 = remember(this.state, this.act) { LibraryScreenItemLambda(this.state, this.act, 0) }
                    // The content lambda passed here fills the row; the other arguments are passed
                    // as they stand.
                    LazyRow(contentPadding = rowContentPadding, horizontalArrangement = arrangement, content = action6)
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
                    // Remembered with the number 8.
                    val action7 = remember(this.act) { SettingsActionsLambda(this.act, 8) }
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
                    // Remembered with the number 10.
                    val action8 = remember(this.act) { SettingsActionsLambda(this.act, 10) }
                    LibraryTile(featured, "Podcasts", result, action8)
                }
                7 -> {
                    val code = Icons.Rounded.Whatshot
                    // State must be a List here, and its size is the count, so an empty list shows
                    // "0 top tracks" rather than a fallback text.
                    val idx = "${(this.state.value as List<*>).size} top tracks"
                    // Remembered with the number 11.
                    val action9 = remember(this.act) { SettingsActionsLambda(this.act, 11) }
                    LibraryTile(code, "Most Played", idx, action9)
                }
                8 -> {
                    val path = Icons.Rounded.Favorite
                    // Same count-to-text rule as the other song tiles, so 7 gives "7 songs".
                    val delimiterRemover = "${(this.state.value as Number).toInt()} songs"
                    // Remembered with the number 12.
                    val action10 = remember(this.act) { SettingsActionsLambda(this.act, 12) }
                    LibraryTile(path, "Liked", delimiterRemover, action10)
                }
                9 -> {
                    val imageVector = Icons.Rounded.Download
                    // State must hold a Number, and 15 gives "15 songs".
                    val result = "${(this.state.value as Number).toInt()} songs"
                    // Remembered with the number 13.
                    val action11 = remember(this.act) { SettingsActionsLambda(this.act, 13) }
                    LibraryTile(imageVector, "Downloaded", result, action11)
                }
                else -> {
                    val rowContentPadding2 = PaddingValues(horizontal = 20.dp)
                    // Same as branch 4 but with 14.dp between children.
                    val arrangement2 = Arrangement.spacedBy(14.dp)
                    // The 1 passed here, against 0 in branch 4, is the only difference in how the
                    // two rows' content lambdas are built.
                    val action12 = remember(this.state, this.act) { LibraryScreenItemLambda(this.state, this.act, 1) }
                    LazyRow(contentPadding = rowContentPadding2, horizontalArrangement = arrangement2, content = action12)
                }
            }
    }

}
