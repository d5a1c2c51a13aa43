/*
 * Holds one target, a flag and a changed mask, and on invoke calls HomeKt.HomeHeader when built
 * from the (Boolean, Function0) constructor or PlayerScreenKt.PlVolume when built from the (Look,
 * Boolean) one. Only the constructor sets classId, so target's runtime type always matches the
 * branch that casts it.
 */
package app.sepia.music.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/**
 * Recomposition restart block for HomeKt.HomeHeader ([classId] 0) or PlayerScreenKt.PlVolume ([classId] 1).
 */
class HomeKtSyntheticLambda9 : Function2<Any?, Any?, Any?> {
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

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val id = classId
        // Both casts run before branching, so a wrong composer or a non-Int argument fails for
        // either target.
        val composer = p1 as ComposerImpl
        p2 as Int
        when (id) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                HomeKt.HomeHeader(flag, target as Function0<*>, composer, updateChangedFlags)
                return Unit
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                PlayerScreenKt.PlVolume(target as Look, flag, composer, updateChangedFlags)
                return Unit
            }
        }
    }
}
