/*
 * Composes one section body chosen by kind and reads the shared state. Its value must be a
 * DspState for kinds 0 and 1 and a Boolean for kinds 4 and 5, or the casts fail. Click and content
 * lambdas are cached in replace groups so recompositions reuse them, and they are rebuilt when
 * their keys change.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.sepia.music.player.DspState

/**
 * Section content: kind 0 the DBFB pills, kind 1 the reverb pills, kinds 2 and 3 lazy rows,
 * kinds 4 and 5 the "Share PNG" button content and any other kind the import button label.
 */
class DspSectionContent(
  private val kind: Int,
  private val state: MutableState<*>,
) {
  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke(scope: Any) {
    val composer = currentComposer
    when (kind) {
      0 -> {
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
          composer.endReplaceGroup()
          Pill(label, active, onClick as () -> Unit)
        }
      }
      1 -> {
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
          composer.endReplaceGroup()
          Pill(label, active, onClick as () -> Unit)
        }
      }
      2 -> {
        val contentPadding = PaddingValues(horizontal = 20.dp)
        val spacing = Arrangement.spacedBy(10.dp)
        composer.startReplaceGroup(-150304461)
        // The row content is rebuilt only when state compares unequal to the state stored last
        // time.
        val invalid = composer.changed(state)
        var content = composer.rememberedValue()
        if (invalid || content === Composer.Empty) {
          // Builds the row items from LibraryKt$$ExternalSyntheticLambda3 with 8 and the state.
          content = `LibraryKt$$ExternalSyntheticLambda3`(8, state as MutableState<Any?>)
          composer.updateRememberedValue(content)
        }
        composer.endReplaceGroup()
        // The row has 20 dp side padding and 10 dp gaps between items.
        LazyRow(contentPadding = contentPadding, horizontalArrangement = spacing) { (content as (Any?) -> Any?)(this) }
      }
      3 -> {
        val contentPadding = PaddingValues(horizontal = 20.dp)
        val spacing = Arrangement.spacedBy(8.dp)
        composer.startReplaceGroup(-1615062957)
        val invalid = composer.changed(state)
        var content = composer.rememberedValue()
        // The content is created on first composition and rebuilt when state compares unequal
        // to the state stored last time.
        if (invalid || content === Composer.Empty) {
          content = `LibraryKt$$ExternalSyntheticLambda3`(12, state as MutableState<Any?>)
          composer.updateRememberedValue(content)
        }
        composer.endReplaceGroup()
        // Uses the same row layout as kind 2, but with 8 dp gaps; a 10 dp spacer follows it.
        LazyRow(contentPadding = contentPadding, horizontalArrangement = spacing) { (content as (Any?) -> Any?)(this) }
        // The spacer belongs to this branch, so it is skipped along with the row.
        Spacer(Modifier.height(10.dp))
      }
      4 -> {
        // A true value shows a 16 dp spinner in place of the share icon and label.
        val busy = state.value as Boolean
        if (busy) {
          // Each branch has its own replace group, so switching between busy and idle swaps the
          // whole content instead of reusing the other branch's slots.
          composer.startReplaceGroup(348741253)
          CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
          composer.endReplaceGroup()
        } else {
          composer.startReplaceGroup(-2073830074)
          // When idle, the button shows a 16 dp share icon, a 4 dp gap and then the label.
          Icon(Icons.Rounded.Share, null, Modifier.size(16.dp))
          Spacer(Modifier.width(4.dp))
          Text("Share PNG")
          composer.endReplaceGroup()
        }
      }
      5 -> {
        // Uses the same layout as kind 4, under its own group keys.
        val busy = state.value as Boolean
        if (busy) {
          composer.startReplaceGroup(-1667977165)
          CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
          composer.endReplaceGroup()
        } else {
          composer.startReplaceGroup(-167591592)
          Icon(Icons.Rounded.Share, null, Modifier.size(16.dp))
          Spacer(Modifier.width(4.dp))
          Text("Share PNG")
          composer.endReplaceGroup()
        }
      }
      else -> {
        // The label follows the import's running state: it reads Importing... while that is
        // true and Import otherwise.
        Text(if (state.value as Boolean) "Importing..." else "Import")
      }
    }
  }
}
