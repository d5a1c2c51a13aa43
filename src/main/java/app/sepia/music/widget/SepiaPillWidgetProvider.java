/*
 * Declares a final widget provider that inherits all of its behaviour from SepiaBaseWidgetProvider
 * unchanged.
 */
package app.sepia.music.widget;

public final class SepiaPillWidgetProvider extends SepiaBaseWidgetProvider {
}
