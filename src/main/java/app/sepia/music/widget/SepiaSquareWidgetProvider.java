/*
 * A final subclass with no members of its own; all of its behaviour comes from
 * SepiaBaseWidgetProvider.
 */
package app.sepia.music.widget;

public final class SepiaSquareWidgetProvider extends SepiaBaseWidgetProvider {
}
