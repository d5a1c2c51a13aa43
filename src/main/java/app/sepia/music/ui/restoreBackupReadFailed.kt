/*
 * Toasts that a chosen backup file could not be read.
 */
package app.sepia.music.ui

suspend fun restoreBackupReadFailed(act: SepiaRootActions) {
    act.toast("Couldn't read that backup file")
}
