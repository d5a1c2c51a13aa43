/*
 * Holds one target, a flag and a changed mask, and on invoke calls HomeKt.HomeHeader when built
 * from the (Boolean, Function0) constructor or PlayerScreenKt.PlVolume when built from the (Look,
 * Boolean) one. Only the constructor sets classId, so target's runtime type always matches the
 * branch that casts it.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable

/**
 * Recomposition restart block for HomeKt.HomeHeader ([classId] 0) or PlayerScreenKt.PlVolume ([classId] 1).
 */
class HomeKtSyntheticLambda9 {
    val classId: Int
    val target: Any?
    val flag: Boolean
    val changed: Int

    constructor(look: Look, flag: Boolean, changed: Int) {
        this.classId = 1
        this.target = look
        this.flag = flag
        this.changed = changed
    }

    constructor(flag: Boolean, function0: Function0<*>, changed: Int) {
        this.classId = 0
        this.flag = flag
        this.target = function0
        this.changed = changed
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        val id = classId
        when (id) {
            0 -> {
                HomeHeader(flag, target as () -> Unit)
            }
            else -> {
                PlVolume(target as Look, flag)
            }
        }
    }
}
