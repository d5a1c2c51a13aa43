/*
 * Maps WIDGET_ACTION broadcasts that carry a cmd extra to player toggle, next or previous calls,
 * then redraws every widget; system update requests also redraw every widget.
 */
package app.sepia.music.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

import app.sepia.music.Graph

/**
 * Base widget: handles control actions and refreshes all widgets on updates.
 */
abstract class SepiaBaseWidgetProvider : AppWidgetProvider() {

    companion object {
        const val ACTION_WIDGET = "app.sepia.music.WIDGET_ACTION"
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        SepiaWidgets.updateAll(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Keeps the framework's standard dispatch for other actions.
        super.onReceive(context, intent)
        if (intent.action != ACTION_WIDGET) return
        when (intent.getStringExtra("cmd")) {
            "toggle" -> runCatching { Graph.player.toggle() }
            "next"   -> runCatching { Graph.player.next() }
            "prev"   -> runCatching { Graph.player.previous() }
        }
        // Runs even for an unknown or missing cmd, or when the player call failed, because
        // runCatching swallows the exception.
        SepiaWidgets.updateAll(context)
    }
}
