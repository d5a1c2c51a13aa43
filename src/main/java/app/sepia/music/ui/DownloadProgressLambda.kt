/*
 * Treats a DlEntry's progress as a percentage and returns it as a clamped 0–1 fraction; 45 gives
 * 0.45 and 130 gives 1. Both branches compute the same value.
 */
package app.sepia.music.ui

import app.sepia.music.data.DlEntry

internal class DownloadProgressLambda(
    private val entry: DlEntry,
    private val kind: Int,
) : Function0<Float> {

    override fun invoke(): Float {
        when (kind) {
            0 -> return (entry.progress / 100f).coerceIn(0f, 1f)
            else -> {
                return (entry.progress / 100f).coerceIn(0f, 1f)
            }
        }
    }

}
