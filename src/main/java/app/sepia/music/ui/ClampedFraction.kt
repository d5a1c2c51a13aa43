/*
 * Returns a lambda giving f limited to 0..1, so 1.4 becomes 1.
 */
package app.sepia.music.ui

fun clampedFraction(f: Float): () -> Float = {
    f.coerceIn(0f, 1f)
}
