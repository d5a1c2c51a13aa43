/*
 * Draws the two home-screen widgets (pill and square) from the player's current state: cover,
 * title, artist and a play/pause button, with prev/toggle/next buttons that send WIDGET_ACTION
 * with a cmd to the widget's own provider. updateAll pushes the state at once with the last
 * cover, then loads the current cover and pushes again.
 */
package app.sepia.music.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.RemoteViews

import app.sepia.music.Graph
import app.sepia.music.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SepiaWidgets {
    /** The cover last pushed, reused while the next one loads. */
    @Volatile var lastBitmap: Bitmap? = null

    fun updateAll(ctx: Context) {
        val mgr = AppWidgetManager.getInstance(ctx)
        val pillIds = mgr.getAppWidgetIds(ComponentName(ctx, SepiaPillWidgetProvider::class.java))
        val sqIds = mgr.getAppWidgetIds(ComponentName(ctx, SepiaSquareWidgetProvider::class.java))
        if (pillIds.isEmpty() && sqIds.isEmpty()) return
        val ui = Graph.player.ui.value
        val title = ui.song?.title ?: "Sepia"
        val sub = ui.song?.artist ?: "Nothing playing"
        lastBitmap?.let { pushViews(ctx, mgr, pillIds, sqIds, title, sub, ui.playing, it) }
        Graph.scope.launch(Dispatchers.Main) { loadArtAndPushViews(ctx, mgr, pillIds, sqIds, title, sub, ui.playing, ui.song?.thumb) }
    }

    fun pushViews(ctx: Context, mgr: AppWidgetManager, pillIds: IntArray, sqIds: IntArray, title: String, sub: String, playing: Boolean, art: Bitmap) {
        fun views(layout: Int, provider: Class<*>) = RemoteViews(ctx.packageName, layout).apply {
            setTextViewText(R.id.widget_title, title)
            setTextViewText(R.id.widget_sub, sub)
            setImageViewBitmap(R.id.widget_art, art)
            setImageViewResource(R.id.widget_toggle, if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
            listOf(R.id.widget_prev to "prev", R.id.widget_toggle to "toggle", R.id.widget_next to "next").forEachIndexed { i, (id, cmd) ->
                val intent = Intent(SepiaBaseWidgetProvider.ACTION_WIDGET).setClass(ctx, provider).putExtra("cmd", cmd)
                setOnClickPendingIntent(id, PendingIntent.getBroadcast(ctx, i, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            }
        }
        if (pillIds.isNotEmpty()) mgr.updateAppWidget(pillIds, views(R.layout.widget_pill, SepiaPillWidgetProvider::class.java))
        if (sqIds.isNotEmpty()) mgr.updateAppWidget(sqIds, views(R.layout.widget_square, SepiaSquareWidgetProvider::class.java))
    }
}
