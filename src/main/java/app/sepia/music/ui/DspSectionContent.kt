/*
 * Composes one section body chosen by kind and reads the shared state. Its value must be a
 * DspState for kinds 0 and 1 and a Boolean for kinds 4 and 5, or the casts fail. Every branch is
 * skipped when changed masked with 0x11 equals 16 and the composer is skipping. Click and content
 * lambdas are cached in replace groups so recompositions reuse them, and they are rebuilt when
 * their keys change.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.sepia.music.player.DspState
import coil.size.Dimension
import coil.util._Bitmaps

/**
 * Section content: kind 0 the DBFB pills, kind 1 the reverb pills, kinds 2 and 3 lazy rows,
 * kinds 4 and 5 the "Share PNG" button content and any other kind the import button label.
 */
class DspSectionContent(
  private val kind: Int,
  private val state: MutableState<*>,
) : Function3<Any, ComposerImpl, Int, Unit> {
  override operator fun invoke(scope: Any, composer: ComposerImpl, changed: Int) {
    when (kind) {
      0 -> {
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // Each pair is a level and its label. A pill is active when the state's dbfbLevel equals
          // its level, so when 2 is stored only Deep DBFB is highlighted.
          for (pair in listOf(
            0 to "Off",
            1 to "Soft DBFB",
            2 to "Deep DBFB",
            3 to "Ultra DBFB",
          )) {
            val level = pair.first
            val label = pair.second
            val active = (state.value as DspState).dbfbLevel == level
            // The replace group sits inside the loop, so each pill keeps its own remembered click
            // across recompositions.
            composer.startReplaceGroup(729916510)
            // This uses or rather than ||, so both changed calls always run and record their
            // values, even when the first one returns true.
            val invalid = composer.changed(state) or composer.changed(level)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
              onClick = IntSettingClick(level, state)
              composer.updateRememberedValue(onClick)
            }
            composer.end(false)
            SheetsKt.Pill(label, active, onClick as Function0<*>, null, composer, 0, 8)
          }
        }
      }
      1 -> {
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          for (pair in listOf(
            0 to "Off",
            1 to "Small Room",
            2 to "Medium Hall",
            3 to "Large Hall",
            4 to "Plate",
          )) {
            val preset = pair.first
            val label = pair.second
            // A pill is highlighted when reverbPreset equals its preset number.
            val active = (state.value as DspState).reverbPreset == preset
            composer.startReplaceGroup(730057719)
            // The key is the preset alone, because the click only passes the preset to
            // DspScreenReverbLambda and never reads state.
            val invalid = composer.changed(preset)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
              onClick = DspScreenReverbLambda(preset)
              composer.updateRememberedValue(onClick)
            }
            composer.end(false)
            SheetsKt.Pill(label, active, onClick as Function0<*>, null, composer, 0, 8)
          }
        }
      }
      2 -> {
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val contentPadding = PaddingValues(horizontal = 20.dp)
          val spacing = Arrangement.spacedBy(10.dp)
          composer.startReplaceGroup(-150304461)
          // The row content is rebuilt only when state compares unequal to the state stored last
          // time.
          val invalid = composer.changed(state)
          var content = composer.rememberedValue()
          if (invalid || content === Composer.Empty) {
            // Builds the row items from LazyRowContentLambda with 8 and the state.
            content = LazyRowContentLambda(8, state)
            composer.updateRememberedValue(content)
          }
          composer.end(false)
          // The row has 20 dp side padding and 10 dp gaps between items.
          Dimension.LazyRow(null, null, contentPadding, false, spacing, null, null, false,
              content as Function1<*, *>, composer, 24960, 235)
        }
      }
      3 -> {
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val contentPadding = PaddingValues(horizontal = 20.dp)
          val spacing = Arrangement.spacedBy(8.dp)
          composer.startReplaceGroup(-1615062957)
          var content = composer.rememberedValue()
          // The content is created on first composition only and kept afterwards, whatever state
          // is passed later.
          if (content === Composer.Empty) {
            content = LazyRowContentLambda(12, state)
            composer.updateRememberedValue(content)
          }
          composer.end(false)
          // Uses the same row layout as kind 2, but with 8 dp gaps; a 10 dp spacer follows it.
          Dimension.LazyRow(null, null, contentPadding, false, spacing, null, null, false,
              content as Function1<*, *>, composer, 100688256, 235)
          // The spacer belongs to this branch, so it is skipped along with the row.
          OffsetKt.Spacer(composer, Modifier.height(10.dp))
        }
      }
      4 -> {
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // A true value shows a 16 dp spinner in place of the share icon and label.
          val busy = state.value as Boolean
          if (busy) {
            // Each branch has its own replace group, so switching between busy and idle swaps the
            // whole content instead of reusing the other branch's slots.
            composer.startReplaceGroup(348741253)
            ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(Modifier.size(16.dp), 0L, 2f, 0L, 0, composer,
                390, 26)
            composer.end(false)
          } else {
            composer.startReplaceGroup(-2073830074)
            // When idle, the button shows a 16 dp share icon, a 4 dp gap and then the label.
            IconKt.Icon_ww6aTOc(_Bitmaps.getShare(), null, Modifier.size(16.dp), 0L, composer, 432, 8)
            OffsetKt.Spacer(composer, Modifier.width(4.dp))
            TextKt.Text__4IGK_g("Share PNG", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, null, composer, 6, 0, 131070)
            composer.end(false)
          }
        }
      }
      5 -> {
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // Uses the same layout as kind 4, under its own group keys.
          val busy = state.value as Boolean
          if (busy) {
            composer.startReplaceGroup(-1667977165)
            ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(Modifier.size(16.dp), 0L, 2f, 0L, 0, composer,
                390, 26)
            composer.end(false)
          } else {
            composer.startReplaceGroup(-167591592)
            IconKt.Icon_ww6aTOc(_Bitmaps.getShare(), null, Modifier.size(16.dp), 0L, composer, 432, 8)
            OffsetKt.Spacer(composer, Modifier.width(4.dp))
            TextKt.Text__4IGK_g("Share PNG", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, null, composer, 6, 0, 131070)
            composer.end(false)
          }
        }
      }
      else -> {
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // The label follows SheetsKt.isImporting(state): it reads Importing... while that is
          // true and Import otherwise.
          TextKt.Text__4IGK_g(if (SheetsKt.isImporting(state)) "Importing..." else "Import", null, 0L, 0L, null,
              null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        }
      }
    }
  }
}
