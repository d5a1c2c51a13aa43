/*
 * Adapts a Boolean callback to a no-argument one: classId 0 passes true, and any other value
 * passes false.
 */
package app.sepia.music.ui

internal class PlayerScreenBoolean(
    private val classId: Int,
    private val onValue: (Boolean) -> Unit
) : () -> Unit {

    override fun invoke() { when (classId) {
        0 -> { onValue(true); Unit }
        else -> { onValue(false); Unit }
    } }
}
