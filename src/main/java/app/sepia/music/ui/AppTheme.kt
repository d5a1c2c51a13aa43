/*
 * Keeps the app-wide color mode and player style as observable Compose state for the composables
 * that read them.
 */
package app.sepia.music.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import app.sepia.music.Graph

// Estado global de tema: modo de color y estilo del reproductor.
object AppTheme {
    // Modo de color; "system" por defecto.
    // Al iniciar toma el guardado en las preferencias.
    var mode by mutableStateOf(Graph.prefs.themeMode, neverEqualPolicy())

    // Estilo del reproductor; al iniciar, el guardado en las preferencias.
    var playerStyle by mutableStateOf(Graph.prefs.playerStyle, neverEqualPolicy())

    // Aplica el estilo elegido y lo guarda en las preferencias.
    fun choosePlayerStyle(value: String) {
        // Under neverEqualPolicy, assigning the current style again still counts as a change and
        // recomposes readers.
        playerStyle = value
        Graph.prefs.playerStyle = value
    }
}
