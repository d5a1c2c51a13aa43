/*
 * The equaliser screen (Audio & DSP Studio) with its slider pieces. It shares state only through
 * Graph: controls call Graph setters, and the screen recomposes from the flows it collects, so no
 * setting is held locally beyond a slider's thumb.
 */
package app.sepia.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Equalizer
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sepia.music.Graph
import app.sepia.music.player.DspManager
import kotlin.math.roundToInt

/**
 * Settings screen that shows DSP state from Graph.dsp and playback config from
 * Graph.prefs. Every control writes straight back through their setters, and the screen
 * redraws from the collected flows; only the slider rows keep a local thumb position.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DspScreen(onBack: () -> Unit) {
    val cs = MaterialTheme.colorScheme
    // Both flows are kept as State objects and read through value inside the layout, so
    // each place that reads them is recomposed when they change.
    val dspState = Graph.dsp.state.collectAsStateWithLifecycle()
    val cfg = Graph.prefs.config.collectAsStateWithLifecycle()
    // The LocalActions value is used here only for the reset action in the top bar.
    val ui = LocalActions.current

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBar(
            title = "Audio & DSP Studio",
            onBack = onBack,
            actions = {
                IconButton(onClick = SettingsActionsLambda(ui, 2)) {
                    Icon(Icons.Rounded.RestartAlt, "Reset DSP")
                }
            }
        )

        // weight(1f) gives the scroll area whatever height the top bar leaves; the 180 dp
        // bottom padding comes after verticalScroll, so it sits inside the scrolled
        // content and lets the last card scroll that far above the bottom edge.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(bottom = 180.dp)
        ) {
            // Power/Master Switch Card
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 6.dp)
                    .glassSurface(22.dp, blurRadius = 12f)
                    .padding(18.dp, 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Rounded.GraphicEq, null, Modifier.size(26.dp), tint = cs.primary)
                Spacer(Modifier.width(14.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text("Sepia DSP Audio Engine", style = MaterialTheme.typography.titleMedium)
                    // The subtitle depends on enabled: the preset name appears only while
                    // the engine is switched on.
                    Text(
                        if (dspState.value.enabled) "Active • 15-Band • ${dspState.value.presetName}" else "Tap to enable 15-band EQ & Dynamic Bass (DBFB)",
                        color = cs.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The switch only sends the new value to Graph.dsp; the state it shows
                // comes back through dspState.
                Switch(
                    checked = dspState.value.enabled,
                    onCheckedChange = { Graph.dsp.setEnabled(it) }
                )
            }

            // --- Preset Chips ---
            SectionHeader("Presets")
            LazyRow(
                contentPadding = PaddingValues(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(DspManager.PRESETS) { p ->
                    val cs = MaterialTheme.colorScheme
                    // A chip counts as selected by name equality, so a presetName that
                    // matches no preset leaves every chip unselected.
                    val selected = dspState.value.presetName == p.name
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(if (selected) cs.primary else cs.surfaceVariant)
                            .border(
                                1.dp,
                                if (selected) cs.primary else cs.outlineVariant,
                                RoundedCornerShape(20.dp)
                            )
                            .clickable {
                                Graph.dsp.applyPreset(p)
                            }
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            if (selected) Icons.Rounded.Check else Icons.Rounded.Equalizer,
                            null,
                            Modifier.size(14.dp),
                            tint = if (selected) cs.onPrimary else cs.onSurfaceVariant
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            p.name,
                            style = MaterialTheme.typography.labelMedium,
                            color = if (selected) cs.onPrimary else cs.onSurface
                        )
                    }
                }
            }

            // --- 15-Band Equalizer Custom Sliders ---
            SectionHeader("15-Band Equalizer")
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .glassSurface(24.dp, blurRadius = 12f)
                    .padding(horizontal = 12.dp, vertical = 16.dp)
            ) {
                // The fixed 196 dp height sets the length of each vertical track; the row
                // scrolls sideways when the sliders at 38 dp plus 4 dp gaps are wider than
                // the card, as fifteen of them (626 dp) usually are.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(196.dp)
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    // One slider per entry in BAND_LABELS; a band index missing from the
                    // state's bands shows as 0, and each slider writes back under its own
                    // index.
                    DspManager.BAND_LABELS.forEachIndexed { i, label ->
                        EqVerticalSlider(
                            label = label,
                            value = dspState.value.bands.getOrElse(i) { 0 },
                            enabled = dspState.value.enabled,
                            onChange = { Graph.dsp.setBand(i, it) },
                            modifier = Modifier.width(38.dp)
                        )
                    }
                }
                Spacer(Modifier.height(6.dp))
                Text(
                    "Slide horizontally across 25 Hz – 16 kHz to tune all 15 frequency bands",
                    style = MaterialTheme.typography.labelSmall,
                    color = cs.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 6.dp)
                )
            }

            // --- DBFB & Spatial Audio Virtualizer ---
            SectionHeader("Dynamic Bass (DBFB) & Spatial")
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .glassSurface(24.dp, blurRadius = 12f)
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text("Dynamic Bass Feedback (DBFB)", style = MaterialTheme.typography.bodyLarge)
                Text(
                    "Adds rich adaptive sub-bass punch across 25–160 Hz while keeping vocals clear",
                    color = cs.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                // The chips wrap onto new lines as needed; a chip is selected when
                // the DBFB level names its mode string.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    DspManager.BASS_MODES.forEach { mode ->
                        FilterChip(
                            selected = DspManager.BASS_MODES[dspState.value.dbfbLevel] == mode,
                            onClick = { Graph.dsp.setBassMode(mode) },
                            label = { Text(mode) }
                        )
                    }
                }
                // Bass boost lives on an integer 0..1000 scale: 500 shows "50%" after
                // integer division by 10 and puts the slider at 0.5, and a slider value of
                // 0.755 sends 755.
                DspSliderRow(
                    label = "Bass Boost",
                    value = "${dspState.value.bassBoost / 10}%",
                    rawVal = dspState.value.bassBoost / 1000f,
                    onChange = { Graph.dsp.setBassBoost((it * 1000).toInt()) }
                )
                // Same 0..1000 scale and mapping as bass boost, applied to the virtualizer
                // strength.
                DspSliderRow(
                    label = "3D Spatial Virtualizer",
                    value = "${dspState.value.virtualizer / 10}%",
                    rawVal = dspState.value.virtualizer / 1000f,
                    onChange = { Graph.dsp.setVirtualizer((it * 1000).toInt()) }
                )
                // Loudness gain is shown divided by 100 with one decimal, so 850 reads
                // "+8.5 dB" and the slider's far end (1000) reads "+10.0 dB";
                // String.format follows the default locale, so the separator can be a
                // comma.
                DspSliderRow(
                    label = "Preamp / Loudness Boost",
                    value = "+${String.format("%.1f", dspState.value.loudnessGain / 100f)} dB",
                    rawVal = dspState.value.loudnessGain / 1000f,
                    onChange = { Graph.dsp.setLoudness((it * 1000).toInt()) }
                )
            }

            // --- Playback Tools & Controls ---
            SectionHeader("Automix & Playback")
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .glassSurface(24.dp, blurRadius = 12f)
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Crossfade seconds map to the slider as sec / 12; toInt truncates, so
                // 0.99 sends 11 and only the far right end sends 12, while 0 shows "Off".
                DspSliderRow(
                    label = "Automix Crossfade",
                    value = if (cfg.value.crossfadeSec == 0) "Off" else "${cfg.value.crossfadeSec}s",
                    rawVal = cfg.value.crossfadeSec / 12f,
                    onChange = { Graph.prefs.crossfadeSec = (it * 12).toInt() }
                )
                // Speed spans 0.5x to 2.0x: the slider sits at (speed - 0.5) / 1.5, so
                // 1.0x is at about 0.333, and coerceIn keeps a stored speed outside that
                // span from putting the thumb off the track.
                DspSliderRow(
                    label = "Playback Speed",
                    value = "${String.format("%.2f", cfg.value.playbackSpeed)}x",
                    rawVal = ((cfg.value.playbackSpeed - 0.5f) / 1.5f).coerceIn(0f, 1f),
                    onChange = { Graph.player.setSpeed(it * 1.5f + 0.5f) }
                )
                // Pitch spans 0.5x to 1.5x the same way, which places 1.0x at the slider's
                // midpoint.
                DspSliderRow(
                    label = "Playback Pitch",
                    value = "${String.format("%.2f", cfg.value.playbackPitch)}x",
                    rawVal = ((cfg.value.playbackPitch - 0.5f) / 1.0f).coerceIn(0f, 1f),
                    onChange = { Graph.player.setPitch(it * 1.0f + 0.5f) }
                )

                // --- Slowed + Reverb Toggle ---
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { Graph.player.toggleSlowedReverb(!cfg.value.slowedReverbEnabled) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text("Slowed + Reverb Mode", style = MaterialTheme.typography.bodyLarge)
                        Text(
                            "0.85x dreamy tempo, lowered pitch & large hall reverb",
                            color = cs.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // Both the row click and this switch write to prefs: the row inverts
                    // the current value, the switch sends its new checked value.
                    Switch(
                        checked = cfg.value.slowedReverbEnabled,
                        onCheckedChange = { Graph.player.toggleSlowedReverb(it) }
                    )
                }

                Text("Room Reverb", style = MaterialTheme.typography.titleSmall)
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Chips are selected by string equality with the state's reverb;
                    // the preset index is named through REVERB_PRESETS. Tapping the selected
                    // chip just sets the same value again.
                    DspManager.REVERB_PRESETS.forEach { reverb ->
                        FilterChip(
                            selected = DspManager.REVERB_PRESETS[dspState.value.reverbPreset] == reverb,
                            onClick = { Graph.dsp.setReverb(DspManager.REVERB_PRESETS.indexOf(reverb)) },
                            label = { Text(reverb) }
                        )
                    }
                }

                // Same toggle pattern as the row above, but writing normalizeVolume
                // through Graph.dsp instead of prefs.
                Row(Modifier.fillMaxWidth().clickable { Graph.dsp.setNormalizeVolume(!dspState.value.normalizeVolume) }, verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Smart Volume Normalization", style = MaterialTheme.typography.bodyLarge)
                        Text("Balances loudness smoothly across quiet & loud tracks", color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    }
                    Switch(checked = dspState.value.normalizeVolume, onCheckedChange = { Graph.dsp.setNormalizeVolume(it) })
                }

                Row(Modifier.fillMaxWidth().clickable { Graph.player.setSkipSilence(!cfg.value.skipSilence) }, verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Skip silence", style = MaterialTheme.typography.bodyLarge)
                        Text("Trims quiet gaps between phrases", color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    }
                    Switch(checked = cfg.value.skipSilence, onCheckedChange = { Graph.player.setSkipSilence(it) })
                }
            }
        }
    }
}

/**
 * Labelled slider over Material's default 0..1 range. The caller passes ready-formatted
 * value text and the normalised position, and receives raw slider positions that it scales
 * back itself.
 */
@Composable
fun DspSliderRow(
    label: String,
    value: String,
    rawVal: Float,
    onChange: (Float) -> Unit
) {
    val cs = MaterialTheme.colorScheme
    // The local thumb position lets a drag move smoothly before the stored value changes;
    // keying remember on rawVal resets it whenever the stored value changes from
    // elsewhere, such as a reset or a preset.
    var slide by remember(rawVal) { mutableFloatStateOf(rawVal) }
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
            Text(value, style = MaterialTheme.typography.labelLarge, color = cs.primary)
        }
        // Every drag step moves the thumb and calls onChange, so callers get a write for
        // each movement, not only at release.
        Slider(
            value = slide,
            onValueChange = {
                slide = it
                onChange(it)
            }
        )
    }
}

/**
 * Vertical gain slider drawn as a track with a fill: the fill height and the top label
 * come from value, and taps or vertical drags turn the touch height into a new value for
 * onChange. It keeps no state of its own, so the fill moves only once the caller feeds the
 * new value back in.
 */
@Composable
fun EqVerticalSlider(
    label: String,
    value: Int,
    enabled: Boolean,
    onChange: (Int) -> Unit,
    modifier: Modifier
) {
    val cs = MaterialTheme.colorScheme
    // Values sit on a -1500..1500 scale: 600 fills (1500 + 600) / 3000 = 0.7 of the track,
    // and values past either end are clamped to an empty or full track.
    val level = value.toFloat()
    // Gain range -1500..1500 mapped onto 0..1
    val fraction = ((1500f + level) / 3000f).coerceIn(0f, 1f)
    Column(
        modifier = modifier.fillMaxHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label divides by 100 and rounds half up: 600 shows "+6", -250 shows "-2",
        // and 0 shows "0" with no sign.
        val db = (level / 100f).roundToInt()
        Text(
            if (db > 0) "+$db" else db.toString(),
            style = MaterialTheme.typography.labelSmall,
            color = if (enabled) cs.primary else cs.onSurfaceVariant
        )
        Spacer(Modifier.height(6.dp))
        // Custom Rounded Slider track
        BoxWithConstraints(
            modifier = Modifier
                .weight(1f)
                .width(26.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(cs.surfaceVariant.copy(0.65f))
                .pointerInput(Unit) {
                    // A tap a quarter of the way down the track gives position 0.75 and
                    // sends 0.75 * 3000 - 1500 = 750; the top edge sends 1500 and the
                    // bottom edge -1500.
                    detectTapGestures { offset ->
                        val position = (1f - offset.y / size.height).coerceIn(0f, 1f)
                        onChange((position * 3000f - 1500f).roundToInt())
                    }
                }
                .pointerInput(Unit) {
                    // Each drag event sends the pointer's height clamped to the track, so
                    // dragging past either end keeps sending 1500 or -1500 rather than a
                    // larger value.
                    detectVerticalDragGestures { change, _ ->
                        val position = (1f - change.position.y / size.height).coerceIn(0f, 1f)
                        onChange((position * 3000f - 1500f).roundToInt())
                    }
                },
            contentAlignment = Alignment.BottomCenter
        ) {
            // The fill grows upward from the bottom, since the box aligns content to
            // BottomCenter, to maxHeight times fraction: 70% of the track for a value of
            // 600.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(maxHeight * fraction)
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (enabled) cs.primary else cs.outline)
            )
        }
        Spacer(Modifier.height(6.dp))
        Text(label, style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Medium), color = cs.onSurfaceVariant)
    }
}
