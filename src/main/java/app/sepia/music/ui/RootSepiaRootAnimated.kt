/*
 * Content for an animated host that shows the top destination of a back stack. When top is
 * non-null, it remembers one pop callback bound to the stack and passes it with top to DetailHost.
 * A null top composes nothing.
 */
package app.sepia.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.snapshots.SnapshotStateList

/** `SepiaRoot`'s animated detail-route host (`AnimatedContent`). */
class RootSepiaRootAnimated(private val stack: SnapshotStateList<Dest>) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, top: Dest?) {
        val composer = currentComposer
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
            composer.endReplaceGroup()
            DetailHost(top, pop)
        }
    }
}
