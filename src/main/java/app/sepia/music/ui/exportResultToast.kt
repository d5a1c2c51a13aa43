/*
 * Turns an export outcome into a success or failure toast.
 */
package app.sepia.music.ui

internal fun SepiaRootActions.exportResultToast(ok: Boolean) { toast(if (ok) "Playlists exported" else "Export failed") }
