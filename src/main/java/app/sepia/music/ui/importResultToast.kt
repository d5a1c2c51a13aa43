/*
 * Shows an import result message as a toast, unchanged.
 */
package app.sepia.music.ui

internal fun SepiaRootActions.importResultToast(msg: String) { toast(msg) }
