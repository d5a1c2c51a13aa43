/*
 * Loads cover art and hands it, with title, subtitle and play state, to SepiaWidgets for the
 * pillIds and sqIds widgets.
 */
package app.sepia.music.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable

import app.sepia.music.R

import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult

// Loads the cover art (falling back to the launcher icon) and pushes it to all widgets.
internal suspend fun loadArtAndPushViews(
    ctx: Context,
    mgr: AppWidgetManager,
    pillIds: IntArray,
    sqIds: IntArray,
    title: String,
    sub: String,
    playing: Boolean,
    art: String?
) {
    // Any exception, a failed load, a null art value or a non-bitmap drawable gives null here and
    // falls back to the launcher icon.
    val artBmp = runCatching {
        // Hardware bitmaps are turned off so a software bitmap comes back, sized to 192 pixels.
        val req = ImageRequest.Builder(ctx).data(art).allowHardware(false).size(192).build()
        val res = Coil.imageLoader(ctx).execute(req) as? SuccessResult
        (res?.drawable as? BitmapDrawable)?.bitmap
    }.getOrNull() ?: BitmapFactory.decodeResource(ctx.resources, R.mipmap.ic_launcher)

    SepiaWidgets.lastBitmap = artBmp
    SepiaWidgets.pushViews(ctx, mgr, pillIds, sqIds, title, sub, playing, artBmp)
}
