/*
 * Renders a shareable replay summary image off the main thread and exposes it to other apps. The
 * single suspend function paints a vertical gradient and fetches the top song's cover through
 * Coil. It then lays out a translucent card whose text blocks advance a running baseline y.
 * Finally it writes a PNG into the cache and wraps it in a FileProvider Uri. Any exception along
 * the way becomes a null result.
 */
package app.sepia.music.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.TextPaint

import androidx.core.content.FileProvider

import app.sepia.music.data.Song
import app.sepia.music.net.MusicSource

import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream

/**
 * Draws the replay summary card into a PNG in the cache dir and returns a
 * FileProvider Uri for sharing, or null if anything fails.
 */
suspend fun renderAndSaveReplayCard(
    story: Boolean,
    topSongs: List<Song>,
    ctx: Context,
    totalPlays: Int,
    totalDurationSec: Long,
    topArtist: String,
    bgTop: Int,
    bgBottom: Int,
    fg: Int,
    accent: Int,
): Uri? = withContext(Dispatchers.IO) {
    // runCatching with getOrNull turns decode, I/O or FileProvider failures into null instead of
    // throwing to the caller.
    runCatching {
        val w = 1080
        // Story format is 1080x1920 (9:16); otherwise the image is a 1080x1080 square.
        val h = if (story) 1920 else 1080
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)

        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Runs top to bottom from bgTop at y=0 to bgBottom at y=h.
            shader = LinearGradient(
                0f,
                0f,
                0f,
                h.toFloat(),
                bgTop,
                bgBottom,
                Shader.TileMode.CLAMP
            )
        }
        c.drawRect(0f, 0f, w.toFloat(), h.toFloat(), bgPaint)

        // Only the first song's art is used, and MusicSource.art's result is preferred over the
        // raw thumb when it is non-null.
        val topThumb = topSongs.firstOrNull()?.let { song ->
            MusicSource.art(song.thumb) ?: song.thumb
        }
        // Hardware bitmaps cannot be drawn onto a software Canvas, hence allowHardware(false). A
        // failed or non-BitmapDrawable result leaves cover null, which selects the text-only stats
        // branch below.
        val cover: Bitmap? = if (!topThumb.isNullOrBlank()) {
            val request = ImageRequest.Builder(ctx)
                .data(topThumb)
                .size(512)
                .allowHardware(false)
                .build()
            val result = Coil.imageLoader(ctx).execute(request)
            ((result as? SuccessResult)?.drawable as? BitmapDrawable)?.bitmap
        } else null

        val cardPadding = 80f
        val cardTop = if (story) 280f else 84f
        // The card is vertically symmetric: story spans 280..1640 and square spans 84..996.
        val cardBottom = h - cardTop
        val card = RectF(cardPadding, cardTop, w - cardPadding, cardBottom)
        // Alpha 38 of 255 gives roughly a 15% tint of fg.
        val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(38, Color.red(fg), Color.green(fg), Color.blue(fg)) }
        c.drawRoundRect(card, 48f, 48f, cardPaint)

        // y always holds the baseline for the next text block and grows after each one.
        var y = cardTop + 82f
        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = accent
            textSize = 36f
            letterSpacing = 0.12f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        c.drawText("SEPIA REPLAY", cardPadding + 52f, y, titlePaint)
        y += 54f

        if (cover != null) {
            val coverSize = if (story) 260f else 180f
            val coverRect = RectF(cardPadding + 52f, y, cardPadding + 52f + coverSize, y + coverSize)
            val coverPath = android.graphics.Path().apply {
                addRoundRect(coverRect, 32f, 32f, android.graphics.Path.Direction.CW)
            }
            // save/restore limits the rounded clip to the cover, so later drawing is not clipped.
            c.save()
            c.clipPath(coverPath)
            // The whole source bitmap is scaled into the square coverRect without cropping.
            c.drawBitmap(cover, Rect(0, 0, cover.width, cover.height), coverRect, Paint(Paint.FILTER_BITMAP_FLAG))
            c.restore()

            // In story mode this is 80+52+260+44 = 436.
            val infoX = cardPadding + 52f + coverSize + 44f
            val statPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = fg
                textSize = 58f
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
            val smallPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.argb(175, Color.red(fg), Color.green(fg), Color.blue(fg))
                textSize = 28f
            }
            c.drawText("$totalPlays plays", infoX, y + 64f, statPaint)
            c.drawText("Time: ${fmtDuration(totalDurationSec)}", infoX, y + 120f, smallPaint)
            // take(22) truncates without adding an ellipsis.
            c.drawText("Top artist: ${topArtist.take(22)}", infoX, y + 168f, smallPaint)
            // Story example: y goes 362, 416, then 416+324 = 740 for the TOP TRACKS heading, and
            // 788 for the first row.
            y += coverSize + 64f
        } else {
            val statPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = fg
                textSize = 56f
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
            c.drawText("$totalPlays plays  •  ${fmtDuration(totalDurationSec)}", cardPadding + 52f, y + 48f, statPaint)
            y += 108f
        }

        val sectionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = accent
            textSize = 30f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        c.drawText("TOP TRACKS", cardPadding + 52f, y, sectionPaint)
        y += 48f

        val rowPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fg
            textSize = 40f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val rowSub = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(180, Color.red(fg), Color.green(fg), Color.blue(fg))
            textSize = 28f
        }
        topSongs.forEachIndexed { i, s ->
            c.drawText("#${i + 1}  ${s.title.take(26)}", cardPadding + 52f, y, rowPaint)
            c.drawText("${s.artist.take(30)}  •  ${s.playCount} plays", cardPadding + 120f, y + 40f, rowSub)
            // Each row is spaced 118 px in story mode and 98 px in square mode, and every song in
            // topSongs gets a row.
            y += if (story) 118f else 98f
        }

        // Reuses titlePaint and is pinned 44 px above the card bottom, independent of y.
        c.drawText("SEPIA MUSIC", cardPadding + 52f, cardBottom - 44f, titlePaint)

        val dir = File(ctx.cacheDir, "shared").apply { mkdirs() }
        val out = File(dir, "sepia_replay.png")
        // PNG is lossless, so the quality value has no effect. The fixed file name means each call
        // overwrites the previous card.
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 95, it) }
        // The authority must match a provider registered as packageName + ".fileprovider". A
        // mismatch throws, which runCatching turns into null.
        FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", out)
    }.getOrNull()
}
