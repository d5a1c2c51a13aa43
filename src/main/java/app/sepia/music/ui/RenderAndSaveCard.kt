/*
 * Draws a song share card on an offscreen bitmap on the IO dispatcher. The layers are a gradient
 * background, a translucent panel, album art loaded through Coil, the title and artist, the
 * wrapped quote lines and a brand label. The bitmap is written as a PNG to a fixed cache file and
 * exposed through FileProvider. Any exception makes the function return null.
 */
package app.sepia.music.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.FileProvider
import app.sepia.music.data.Song
import app.sepia.music.net.MusicSource
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Renders a share card for [song] with the given [lines] into a PNG in the cache
 *  directory and returns its FileProvider URI, or null if anything fails. The card
 *  is square, or 9:16 when [story] is set. */
internal suspend fun renderAndSaveCard(
    ctx: Context, song: Song, lines: List<String>,
    bgTop: Int, bgBottom: Int, fg: Int, accent: Int, story: Boolean,
): Uri? = withContext(Dispatchers.IO) {
    // Catching Throwable turns failures in bitmap allocation, image loading or file writing into a
    // null URI.
    try {
        val w = 1080; val h = if (story) 1920 else 1080
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val cv = Canvas(bmp)
        // Background: vertical gradient.
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, 0f, 0f, h.toFloat(), bgTop, bgBottom, Shader.TileMode.CLAMP)
        }
        cv.drawRect(0f, 0f, w.toFloat(), h.toFloat(), bgPaint)
        // Album art via Coil; stays null when there is no thumbnail or loading fails.
        val artUrl = MusicSource.art(song.thumb) ?: song.thumb
        val artBmp: Bitmap? = if (artUrl.isNullOrBlank()) null else {
            val request = ImageRequest.Builder(ctx)
                .data(artUrl)
                .allowHardware(false)
                .size(512)
                .build()
            // A failed load, or a drawable that is not a BitmapDrawable, leaves the art null and
            // the card is drawn without it.
            val result = Coil.imageLoader(ctx).execute(request) as? SuccessResult
            (result?.drawable as? BitmapDrawable)?.bitmap
        }
        // Translucent panel behind the content.
        val panelTop = if (story) 380f else 110f; val panelBot = if (story) h - 380f else h - 110f
        cv.drawRoundRect(RectF(88f, panelTop, w - 88f, panelBot), 48f, 48f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(38, Color.red(fg), Color.green(fg), Color.blue(fg))
        })
        // x = 144 puts content 56 px inside the panel's left edge at 88.
        val x = 144f; val top = panelTop + 58f; val art = 148f
        // Art as a rounded square at the panel's top-left.
        if (artBmp != null) {
            val r = RectF(x, top, x + art, top + art)
            val clip = Path().apply { addRoundRect(r, 26f, 26f, Path.Direction.CW) }
            cv.save()
            cv.clipPath(clip)
            // The whole source bitmap is scaled into the 148 px square, and the clip rounds its
            // corners.
            cv.drawBitmap(artBmp, Rect(0, 0, artBmp.width, artBmp.height), r, Paint(Paint.FILTER_BITMAP_FLAG))
            cv.restore()
        }
        // Text starts at 144 + 148 + 36 = 328, to the right of the art.
        val tx = x + art + 36f; val baseF = Typeface.DEFAULT
        val head = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = fg; textSize = 44f; typeface = Typeface.create(baseF, Typeface.BOLD) }
        val pill = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(180, Color.red(fg), Color.green(fg), Color.blue(fg)); textSize = 32f }
        cv.drawText(song.title.take(28), tx, top + 64f, head)
        cv.drawText(song.artist.take(32), tx, top + 114f, pill)
        // Quoted lines under the header; smaller text when there are more than two.
        val statY = top + art + 58f
        // With two lines or fewer the text is 56 px; with three or more it drops to 46 px.
        val stat = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = fg; textSize = if (lines.size <= 2) 56f else 46f; typeface = Typeface.create(baseF, Typeface.BOLD) }
        // Joining with a blank line leaves an empty line between quotes.
        val content = lines.joinToString("\n\n")
        // StaticLayout so the text wraps within the panel.
        val layout = StaticLayout.Builder.obtain(content, 0, content.length, stat, (w - 2 * x).toInt())
            .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(10f, 1f).build()
        cv.save()
        // StaticLayout draws at the origin, so the canvas is moved to the text's start point
        // first.
        cv.translate(x, statY)
        layout.draw(cv)
        cv.restore()
        // Brand label at the bottom of the panel in the accent color.
        val accentP = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = accent; textSize = 32f; letterSpacing = 0.08f; typeface = Typeface.create(baseF, Typeface.BOLD) }
        cv.drawText("SEPIA MUSIC", x, panelBot - 48f, accentP)
        // Save the PNG to the cache and expose it through the FileProvider.
        val dir = File(ctx.cacheDir, "shared").apply { mkdirs() }
        // The fixed file name means each share overwrites the previous card.
        val file = File(dir, "sepia_card.png")
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 95, it) }
        // The authority is the package name plus ".fileprovider"; getUriForFile throws if no
        // provider is registered under it, which yields null here.
        FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", file)
    } catch (_: Throwable) { null }
}
