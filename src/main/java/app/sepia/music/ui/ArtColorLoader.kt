/*
 * Loads cover art through Coil's shared image loader, builds its palette on the Default dispatcher
 * and publishes one accent colour into a produceState scope.
 * rememberArtColor holds that colour for a cover url.
 */
package app.sepia.music.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.palette.graphics.Target
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ProduceStateScope<Color?>.loadArtColor(url: String?, ctx: Context) {
    // A null or empty URL clears the colour right away instead of keeping the last cover's colour.
    if (url.isNullOrEmpty()) { value = null; return }
    // allowHardware(false): Palette reads pixels on the CPU, which hardware
    // bitmaps don't allow.
    val req = ImageRequest.Builder(ctx).data(url).allowHardware(false).size(96).build()
    val result = Coil.imageLoader(ctx).execute(req) as? SuccessResult
    // A failed request or a non-bitmap drawable returns early and leaves the previous colour
    // unchanged.
    val bmp = (result?.drawable as? BitmapDrawable)?.bitmap ?: return
    val pal = withContext(Dispatchers.Default) {
        computeArtPalette(bmp)
    }
    // Later swatches win: vibrant, then dark muted, then muted, then the dominant one.
    var rgb = pal.dominantSwatch?.rgb ?: 0
    pal.getSwatchForTarget(Target.MUTED)?.let { rgb = it.rgb }
    pal.getSwatchForTarget(Target.DARK_MUTED)?.let { rgb = it.rgb }
    pal.getSwatchForTarget(Target.VIBRANT)?.let { rgb = it.rgb }
    value = if (rgb != 0) Color(rgb) else null
}

/** The accent colour of the cover at url, null until it is known or when there is no url. */
@Composable
fun rememberArtColor(url: String?): State<Color?> {
    val ctx = LocalContext.current
    return produceState<Color?>(null, url) { loadArtColor(url, ctx) }
}
