/*
 * Wraps palette generation on a decoded cover bitmap so the colour loader can run it off the main
 * thread.
 */
package app.sepia.music.ui

import android.graphics.Bitmap
import androidx.palette.graphics.Palette

/** Generates the palette of a cover bitmap with Palette's default targets and filter. */
internal fun computeArtPalette(bitmap: Bitmap): Palette {
    return Palette.from(bitmap).generate()
}
