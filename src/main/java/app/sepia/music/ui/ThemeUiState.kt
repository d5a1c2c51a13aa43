/*
 * Holds the resolved theme inputs in one value: config, dark flag, chosen theme, background
 * gradient colours and an optional art colour.
 */
package app.sepia.music.ui

import androidx.compose.ui.graphics.Color
import app.sepia.music.data.AppConfig

data class ThemeUiState(
    val config: AppConfig,
    val isDark: Boolean,
    val theme: PremadeTheme,
    val bgTop: Color,
    val bgBottom: Color,
    val artColor: Color?,
)
