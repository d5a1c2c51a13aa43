/*
 * Immutable bundle of two flags, four colours and a radius; the constructor stores primary as accent
 * and onAcc as onAccent.
 */
package app.sepia.music.ui

import androidx.compose.ui.graphics.Color

class Look(d: Boolean, val fg: Color, val sub: Color, primary: Color, onAcc: Color, rad: Float, cent: Boolean) {
    val dark = d; val centered = cent
    val accent = primary; val onAccent = onAcc
    val radius = rad
}
