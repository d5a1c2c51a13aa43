/*
 * Content for an animated host that shows the top destination of a back stack. When top is
 * non-null, it remembers one pop callback bound to the stack and passes it with top to DetailHost.
 * A null top composes nothing.
 */
package app.sepia.music.ui

import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.snapshots.SnapshotStateList

import coil.ImageLoaders

/** `SepiaRoot`'s animated detail-route host (`AnimatedContent`). */
class RootSepiaRootAnimated(private val stack: SnapshotStateList<Dest>) :
    Function4<AnimatedContentScopeImpl, Dest?, ComposerImpl, Int, Unit> {
    override fun invoke(scope: AnimatedContentScopeImpl, top: Dest?, composer: ComposerImpl, changed: Int) {
        if (top != null) {
            composer.startReplaceGroup(278298244)
            // Remembered "pop the back stack" callback
            var remembered = composer.rememberedValue()
            // Composer.Empty means nothing has been remembered yet, so the callback is created
            // only once and the same instance is reused on every recomposition.
            if (remembered === Composer.Empty) {
                // classId 1 takes the branch that removes the stack's last entry when the stack is
                // not empty.
                remembered = RootSyntheticLambda3(stack, 1)
                composer.updateRememberedValue(remembered)
            }
            val pop = remembered as Function0<Unit>
            composer.end(false)
            // Shifts the caller's flags right by 3, keeps the bits in 0xe and sets the bits in
            // 0x30; for example, changed 0x70 gives 14, which becomes 62.
            ImageLoaders.DetailHost(top, pop, composer, changed shr 3 and 0xe or 0x30)
        }
    }
}
