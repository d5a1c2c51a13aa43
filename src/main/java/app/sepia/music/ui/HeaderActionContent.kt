/*
 * Draws one of four header pieces chosen by kind, and each piece wires a click to a
 * SettingsActionsLambda built on the shared actions with its own number (2, 4, 9 or 14). The click
 * lambda is cached in a replace group and rebuilt only when actions is a different instance or
 * nothing is stored yet, so recompositions reuse the same Function0.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Header and action content: kind 0 is the DSP top bar action, kind 1 the library header row,
 * kind 2 the listening history tile and any other kind the podcasts top bar action.
 */
class HeaderActionContent(
  private val actions: SepiaRootActions,
  private val kind: Int,
) {
  /**
   * The scope argument is never read.
   */
  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke(scope: Any) {
    val composer = currentComposer
    when (kind) {
      0 -> {
          composer.startReplaceGroup(684790456)
          val changedInstance = composer.changedInstance(actions)
          var onClick = composer.rememberedValue()
          // Composer.Empty marks the first composition, when no lambda has been stored in this
          // slot yet.
          if (changedInstance || onClick === Composer.Empty) {
            onClick = SettingsActionsLambda(actions, 2)
            composer.updateRememberedValue(onClick)
          }
          // The replace group is closed before the button, so the remembered slot stays apart from
          // the button's own groups.
          composer.endReplaceGroup()
          IconButton(onClick as () -> Unit) { Icon(Icons.Rounded.RestartAlt, "Reset") }
      }
      1 -> {
          // The row fills the width and clears the status bar, then pads 24 start, 22 top, 12 end
          // and 14 bottom.
          val modifier = Modifier.fillMaxWidth(1.0f).statusBarsPadding().padding(24.dp, 22.dp, 12.dp, 14.dp)
          val vertical = Alignment.CenterVertically
          // Children are laid out from the start and centred vertically.
          Row(modifier, verticalAlignment = vertical) {
            val headlineMedium = MaterialTheme.typography.headlineMedium
            // The title takes weight 1, so it fills the remaining width and pushes the icon button
            // to the end of the row.
            Text("Library", Modifier.weight(1.0f), style = headlineMedium)
            composer.startReplaceGroup(-1773009876)
            val changedInstance = composer.changedInstance(actions)
            var onClick = composer.rememberedValue()
            if (changedInstance || onClick === Composer.Empty) {
              onClick = SettingsActionsLambda(actions, 4)
              composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            IconButton(onClick as () -> Unit) { Icon(Icons.Rounded.Search, "Search") }
          }
      }
      2 -> {
          val history = Icons.Rounded.History
          composer.startReplaceGroup(-150210530)
          val changedInstance = composer.changedInstance(actions)
          var onClick = composer.rememberedValue()
          if (changedInstance || onClick === Composer.Empty) {
            onClick = SettingsActionsLambda(actions, 9)
            composer.updateRememberedValue(onClick)
          }
          composer.endReplaceGroup()
          // The tile gets the history icon as its
          // first argument, along with a fixed title, a fixed subtitle and the cached click.
          LibraryTile(history, "Listening History", "Grouped by day & stats", onClick as () -> Unit)
      }
      else -> {
          composer.startReplaceGroup(-1093371719)
          val changedInstance = composer.changedInstance(actions)
          var onClick = composer.rememberedValue()
          if (changedInstance || onClick === Composer.Empty) {
            onClick = SettingsActionsLambda(actions, 14)
            composer.updateRememberedValue(onClick)
          }
          composer.endReplaceGroup()
          // Follows the same pattern as kind 0, with Icons.Rounded.Search as the
          // icon.
          IconButton(onClick as () -> Unit) { Icon(Icons.Rounded.Search, "Search") }
      }
    }
  }
}
