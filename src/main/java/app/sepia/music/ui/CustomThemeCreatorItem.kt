/*
 * Renders the custom-theme editor as one lazy-list item: a name field, one chip per colour slot, a
 * colour wheel, and save and new buttons. The chips write the shared activeRole index, the wheel's
 * picks go through an ActiveRoleColorHandler that reads that index, and saving builds a
 * CustomThemeSaveAction from the current name and colours. The caller owns all state and supplies
 * activeColor, the colour the wheel shows for the selected slot.
 */
package app.sepia.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * FlowRow needs this opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LazyItemScope.CustomThemeCreatorItem(
    name: String,
    onNameChange: (String) -> Unit,
    cs: ColorScheme,
    primary: Color,
    bgTop: Color,
    bgBottom: Color,
    surface: Color,
    text: Color,
    activeColor: Color,
    onPrimary: (Color) -> Unit,
    onBgTop: (Color) -> Unit,
    onBgBottom: (Color) -> Unit,
    onSurface: (Color) -> Unit,
    onText: (Color) -> Unit,
    activeRole: MutableIntState,
    editingId: String?,
    act: SepiaRootActions,
    onResetNew: () -> Unit,
    onSaved: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .glassSurface(24.dp, blurRadius = 10f)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        OutlinedTextField(
            value = name,
            onValueChange = onNameChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Theme name") },
            singleLine = true,
        )
        Text(
            "Pick part to customize",
            color = cs.onSurface,
            style = MaterialTheme.typography.titleSmall,
        )
        // The list order must match the role indices in ActiveRoleColorHandler: Accent 0, Bg Top
        // 1, Bg Bottom 2, Card 3, Text 4. Reordering it would make chips select one slot while the
        // wheel edits another.
        val groups = listOf(
            "Accent" to primary,
            "Bg Top" to bgTop,
            "Bg Bottom" to bgBottom,
            "Card" to surface,
            "Text" to text,
        )
        // Chips wrap onto further rows when the width runs out.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // One chip per colour slot; selecting it makes that slot the one the wheel edits.
            groups.forEachIndexed { index, (label, color) ->
                FilterChip(
                    selected = activeRole.intValue == index,
                    onClick = { activeRole.intValue = index },
                    label = { Text(label, color = cs.onSurface) },
                    leadingIcon = {
                        Box(Modifier.size(16.dp).background(color, CircleShape))
                    },
                )
            }
        }
        // activeRole is left out of the keys because the handler reads its value at each pick, so
        // switching chips needs no new handler.
        val editWrap = remember(onPrimary, onBgTop, onBgBottom, onSurface, onText) {
            ActiveRoleColorHandler(onPrimary, onBgTop, onBgBottom, onSurface, onText, activeRole)
        }
        // activeColor comes from the caller and is not derived here from activeRole.
        ColorWheelPicker(activeColor, editWrap)
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The button title shows whether the save updates an existing theme or creates a new
            // one.
            val saveTitle = if (editingId != null) "Update Theme" else "Save Theme"
            // Every captured value is a key, so any edit builds a fresh action and a save never
            // stores stale colours or a stale name.
            val saveLambda = remember(
                name,
                editingId,
                primary,
                bgTop,
                bgBottom,
                surface,
                text,
                act,
                onResetNew,
                onSaved,
            ) {
                CustomThemeSaveAction(
                    name,
                    editingId,
                    primary,
                    bgTop,
                    bgBottom,
                    surface,
                    text,
                    act,
                    onResetNew,
                    onSaved,
                )
            }
            // The save button stays primary in both modes.
            ActionButton(text = saveTitle, icon = Icons.Default.Add, primary = true, onClick = saveLambda)
            // "New" appears only while editing, letting the user leave edit mode without saving.
            if (editingId != null) {
                // Keyed on onResetNew so the button's action is rebuilt only when that callback
                // changes.
                val newLambda = remember(onResetNew) { { onResetNew() } }
                ActionButton(
                    text = "New",
                    icon = Icons.Default.AutoAwesome,
                    primary = false,
                    onClick = newLambda,
                )
            }
        }
    }
}
