/*
 * Renders one of two settings sections as a composable function object, chosen by which
 * constructor built it. The storage section (classId 0) shows a Wi-Fi-only switch, a cache-size
 * chip row and clear-cache and notifications buttons that call SepiaRootActions. The backup
 * section (classId 1) shows export and import buttons that start activity-result launchers, plus a
 * button that raises a dialog flag. The untyped fields hold different objects per section, so
 * every cast in invoke depends on the constructor having stored the matching types. The
 * notifications icon is built on first use and kept in a file-level variable.
 */
package app.sepia.music.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Shuffle
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import app.sepia.music.data.AppConfig
import app.sepia.music.data.Prefs

// Built on first use and reused afterwards.
private var notificationsIcon: ImageVector? = null

// The storage section's two actions on the root actions.
private fun SepiaRootActions.clearCache() = SettingsActionsLambda(this, 19)()
private fun SepiaRootActions.openNotifications(context: Context) = SettingsScreenLinkLambda(context, this, 0)()

class StorageAndBackupSettings {
    // Selects which of the two settings sections this instance renders.
    private var classId: Int = 1

    /**
     * Read by both sections for the secondary text color (onSurfaceVariant).
     */
    lateinit var colorScheme: ColorScheme
    /**
     * Holds Prefs in section 0 and the export launcher in section 1; invoke casts it according to
     * classId.
     */
    lateinit var primary: Any
    /**
     * Holds SepiaRootActions in section 0 and the import launcher in section 1.
     */
    lateinit var action: Any
    /**
     * Section 0 reads it as AppConfig for the switch; section 1 passes its current value as the
     * export launcher's input.
     */
    lateinit var configState: State<*>
    /**
     * Holds a Context in section 0 and the Boolean link-dialog state in section 1, despite its
     * name.
     */
    lateinit var context: Any

    @OptIn(ExperimentalLayoutApi::class)
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(p1: Any?) {
        // Only the second constructor sets 0; the first sets 1, and any value other than 0 falls
        // to the backup branch.
        if (classId == 0) {
            val prefs = primary as Prefs
            Row(
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
            ) {
                // The weight takes all width left after the switch, so long labels wrap instead of
                // pushing the switch off screen.
                Column(
                    modifier = androidx.compose.ui.Modifier.weight(1f)
                ) {
                    Text(
                        text = "Download on Wi-Fi only",
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Text(
                        text = "Saves your mobile data",
                        color = colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The checked value comes from configState, but the callback writes only prefs.
                // The switch therefore moves only when configState itself changes.
                Switch(
                    checked = (configState.value as AppConfig).wifiOnlyDownloads,
                    onCheckedChange = settings@{ newValue3: Boolean ->
                        prefs.wifiOnlyDownloads = newValue3
                    }
                )
            }
            Spacer(modifier = androidx.compose.ui.Modifier.height(14.dp))
            Text(
                text = "Stream cache size",
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))
            // Chips come from a separate content object built from the same prefs and config state
            // with selector 1. FlowRow wraps them onto new lines with 8 dp gaps in both
            // directions.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = { with(SettingsScreenFlowRowLambda(prefs, configState as State<AppConfig>, 1)) { Content() } }
            )
            Spacer(modifier = androidx.compose.ui.Modifier.height(14.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = androidx.compose.ui.Alignment.Top
            ) {
                val imageVector3 = Icons.Rounded.Delete
                // The cast holds because the section-0 constructor stored a SepiaRootActions in
                // action.
                val sepiaRoot = action as SepiaRootActions
                ActionButton(
                    text = "Clear cache",
                    icon = imageVector3,
                    primary = false,
                    onClick = {
                        sepiaRoot.clearCache()
                    }
                )
                // The check runs on every composition, but the builder below runs only while the
                // file-level cache is still null. After that, the same ImageVector is reused.
                var imageVector = notificationsIcon
                if (imageVector == null) {
                    // The 24×24 viewport matches the 24 dp default size, so one path unit equals 1
                    // dp at default size.
                    val builder = ImageVector.Builder(
                        name = "Rounded.Notifications",
                        defaultWidth = 24.0.dp,
                        defaultHeight = 24.0.dp,
                        viewportWidth = 24.0f,
                        viewportHeight = 24.0f,
                        autoMirror = false
                    )
                    // The path has one fill color, and both closed subpaths below are painted with
                    // it.
                    val solidColor = SolidColor(Color.Black)
                    val pathBuilder = PathBuilder()
                    pathBuilder.moveTo(12.0f, 22.0f)
                    pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    pathBuilder.horizontalLineToRelative(-4.0f)
                    pathBuilder.curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f)
                    pathBuilder.close()
                    pathBuilder.moveTo(18.0f, 16.0f)
                    pathBuilder.verticalLineToRelative(-5.0f)
                    pathBuilder.curveToRelative(0.0f, -3.07f, -1.64f, -5.64f, -4.5f, -6.32f)
                    pathBuilder.lineTo(13.5f, 4.0f)
                    pathBuilder.curveToRelative(0.0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f)
                    pathBuilder.reflectiveCurveToRelative(-1.5f, 0.67f, -1.5f, 1.5f)
                    pathBuilder.verticalLineToRelative(0.68f)
                    pathBuilder.curveTo(7.63f, 5.36f, 6.0f, 7.92f, 6.0f, 11.0f)
                    pathBuilder.verticalLineToRelative(5.0f)
                    pathBuilder.lineToRelative(-1.29f, 1.29f)
                    pathBuilder.curveToRelative(-0.63f, 0.63f, -0.19f, 1.71f, 0.7f, 1.71f)
                    pathBuilder.horizontalLineToRelative(13.17f)
                    pathBuilder.curveToRelative(0.89f, 0.0f, 1.34f, -1.08f, 0.71f, -1.71f)
                    pathBuilder.lineTo(18.0f, 16.0f)
                    pathBuilder.close()
                    imageVector = builder.addPath(
                        pathData = pathBuilder.nodes,
                        fill = solidColor
                    ).build()
                    // Storing the result is what makes later compositions skip the path
                    // construction.
                    notificationsIcon = imageVector
                }
                val imageVector2 = imageVector
                // This is a Context only in section 0; in section 1 the same field holds a
                // MutableState.
                val context2 = context as Context
                ActionButton(
                    text = "Notifications",
                    icon = imageVector2,
                    primary = false,
                    onClick = {
                        sepiaRoot.openNotifications(context2)
                    }
                )
            }
        } else {
            // The cast is unchecked because of erasure. It works only because the section-1
            // constructor put a MutableState in context and only Boolean values are written to it.
            @Suppress("UNCHECKED_CAST")
            val linkDialogState = context as MutableState<Boolean>
            androidx.compose.foundation.layout.Column(
                modifier = androidx.compose.ui.Modifier.padding(24.dp, 8.dp)
            ) {
                Text(
                    text = "Save your playlists to a file to back them up or move them to another phone.",
                    color = colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                Row(
                    modifier = androidx.compose.ui.Modifier.padding(top = 14.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = androidx.compose.ui.Alignment.Top
                ) {
                    val imageVector4 = Icons.Rounded.PlayArrow
                    @Suppress("UNCHECKED_CAST")
                    val action2 = primary as androidx.activity.compose.ManagedActivityResultLauncher<Any?, *>
                    ActionButton(
                        text = "Export all",
                        icon = imageVector4,
                        primary = true,
                        onClick = {
                            action2.launch(configState.value)
                        }
                    )
                    val imageVector5 = Icons.Rounded.Shuffle
                    @Suppress("UNCHECKED_CAST")
                    val action3 = action as androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, *>
                    ActionButton(
                        text = "Import file",
                        icon = imageVector5,
                        primary = false,
                        onClick = {
                            action3.launch(arrayOf("*/*"))
                        }
                    )
                }
                Spacer(modifier = androidx.compose.ui.Modifier.height(10.dp))
                val imageVector6 = Icons.Rounded.Link
                // The button only sets the flag to true. Showing and closing the dialog are left
                // to whatever reads that state.
                ActionButton(
                    text = "Import YT Music / Spotify link",
                    icon = imageVector6,
                    primary = false,
                    onClick = {
                        linkDialogState.value = true
                    }
                )
            }
        }
    }

    /**
     * Builds the backup section: primary and action get the export and import launchers, and
     * context gets the dialog-flag state.
     */
    constructor(colorScheme1: ColorScheme, action1: ManagedActivityResultLauncher<*, *>, action2: ManagedActivityResultLauncher<*, *>, configState1: State<*>, state1: MutableState<*>) {
        classId = 1
        colorScheme = colorScheme1
        primary = action1
        action = action2
        configState = configState1
        context = state1
    }

    /**
     * Builds the storage section: primary gets Prefs, action gets the root actions and context
     * gets the Android Context, matching the casts in the classId 0 branch.
     */
    constructor(prefs1: Prefs, colorScheme1: ColorScheme, configState1: State<*>, sepiaRoot1: SepiaRootActions, context1: Context) {
        classId = 0
        primary = prefs1
        colorScheme = colorScheme1
        configState = configState1
        action = sepiaRoot1
        context = context1
    }
}
