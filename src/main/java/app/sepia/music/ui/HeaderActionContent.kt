/*
 * Draws one of four header pieces chosen by kind, and each piece wires a click to a
 * RootActionLambda built on the shared actions with its own number (2, 4, 9 or 14). Every branch
 * is skipped when changed masked with 0x11 equals 16 and the composer is skipping. The click
 * lambda is cached in a replace group and rebuilt only when actions is a different instance or
 * nothing is stored yet, so recompositions reuse the same Function0.
 */
package app.sepia.music.ui

import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import coil.util._Bitmaps

/**
 * Header and action content: kind 0 is the DSP top bar action, kind 1 the library header row,
 * kind 2 the listening history tile and any other kind the podcasts top bar action.
 */
class HeaderActionContent(
  private val actions: SepiaRootActions,
  private val kind: Int,
) : Function3<Any, ComposerImpl, Int, Unit> {
  /**
   * The scope argument is never read; only composer and changed drive the output.
   */
  override operator fun invoke(scope: Any, composer: ComposerImpl, changed: Int) {
    when (kind) {
      0 -> {
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          composer.startReplaceGroup(684790456)
          val changedInstance = composer.changedInstance(actions)
          var onClick = composer.rememberedValue()
          // Composer.Empty marks the first composition, when no lambda has been stored in this
          // slot yet.
          if (changedInstance || onClick === Composer.Empty) {
            onClick = RootActionLambda(actions, 2)
            composer.updateRememberedValue(onClick)
          }
          // The replace group is closed before the button, so the remembered slot stays apart from
          // the button's own groups.
          composer.end(false)
          ButtonKt.IconButton(onClick as Function0<*>, null, false, null, null, DspScreenComposables.iconContent,
              composer, 196608, 30)
        }
      }
      1 -> {
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // The row fills the width and clears the status bar, then pads 24 start, 22 top, 12 end
          // and 14 bottom.
          val modifier = Modifier.fillMaxWidth(1.0f).statusBarsPadding().padding(24.dp, 22.dp, 12.dp, 14.dp)
          val vertical = Alignment.CenterVertically
          // Children are laid out from the start and centred vertically.
          val policy = RowKt.rowMeasurePolicy(Arrangement.Start, vertical, composer, 48)
          val compoundKeyHash = composer.compoundKeyHash
          val localMap = composer.currentCompositionLocalScope()
          val materialized = Actual_jvmKt.materializeModifier(composer, modifier)
          val constructor = ComposeUiNode.Constructor
          // A reusable layout node is opened here and must be closed by the end(true) after the
          // children; each setter below writes into this node.
          composer.startReusableNode()
          // A new node is created only on first insertion; later passes reuse the existing one.
          if (composer.inserting) {
            composer.createNode(constructor)
          } else {
            composer.useNode()
          }
          AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
          AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
          val setKeyHash = ComposeUiNode.SetCompositeKeyHash
          // The key hash is written on insertion or when the stored one differs, so nothing is
          // written when it is unchanged.
          if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
          }
          AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
          val headlineMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).headlineMedium
          // The title takes weight 1, so it fills the remaining width and pushes the icon button
          // to the end of the row.
          TextKt.Text__4IGK_g("Library", RowScope.`weight$default`(1.0f), 0L, 0L, null, null, null, 0L, null, null,
              0L, 0, false, 0, 0, null, headlineMedium, composer, 6, 0, 65532)
          composer.startReplaceGroup(-1773009876)
          val changedInstance = composer.changedInstance(actions)
          var onClick = composer.rememberedValue()
          if (changedInstance || onClick === Composer.Empty) {
            onClick = RootActionLambda(actions, 4)
            composer.updateRememberedValue(onClick)
          }
          composer.end(false)
          ButtonKt.IconButton(onClick as Function0<*>, null, false, null, null, LibraryComposables.iconContent,
              composer, 196608, 30)
          // Closes the layout node opened above.
          composer.end(true)
        }
      }
      2 -> {
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val history = ActivityResultContracts.OpenDocument.getHistory()
          composer.startReplaceGroup(-150210530)
          val changedInstance = composer.changedInstance(actions)
          var onClick = composer.rememberedValue()
          if (changedInstance || onClick === Composer.Empty) {
            onClick = RootActionLambda(actions, 9)
            composer.updateRememberedValue(onClick)
          }
          composer.end(false)
          // The tile gets the value from ActivityResultContracts.OpenDocument.getHistory() as its
          // first argument, along with a fixed title, a fixed subtitle and the cached click.
          _Bitmaps.LibraryTile(history, "Listening History", "Grouped by day & stats", onClick as Function0<*>,
              composer, 432)
        }
      }
      else -> {
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          composer.startReplaceGroup(-1093371719)
          val changedInstance = composer.changedInstance(actions)
          var onClick = composer.rememberedValue()
          if (changedInstance || onClick === Composer.Empty) {
            onClick = RootActionLambda(actions, 14)
            composer.updateRememberedValue(onClick)
          }
          composer.end(false)
          // Follows the same pattern as kind 0, with PodcastsScreenComposables.iconContent as the
          // icon.
          ButtonKt.IconButton(onClick as Function0<*>, null, false, null, null,
              PodcastsScreenComposables.iconContent, composer, 196608, 30)
        }
      }
    }
  }
}
