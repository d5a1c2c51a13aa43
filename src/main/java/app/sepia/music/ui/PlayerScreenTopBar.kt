/*
 * Replays a stored PlTopBar call: invoke forwards the
 * title, look, flags, style-menu callback, four action handlers and AppConfig in declaration
 * order.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable

import app.sepia.music.data.AppConfig

internal class PlayerScreenTopBar(
    private val title: String,
    private val look: Look,
    private val enabled: Boolean,
    private val selected: Boolean,
    private val onChange: (Boolean) -> Unit,
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val config: AppConfig,
    private val flags: Int
) {

    @Composable
    operator fun invoke() {
        PlTopBar(title, look, enabled, selected, onChange, onAction1, onAction2, onAction3, onAction4, config)
    }
}
