/*
 * Gives the player's drag offset a suspend action that springs it back to rest. The scope argument
 * goes unused.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

// Springs the player's vertical offset back to 0.
class PlayerOffsetAnimation(
    private val offsetY: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // animateTo suspends until the spring settles at 0, or until another animation on offsetY
        // cancels it.
        offsetY.animateTo(0f, spring(stiffness = 400f))
    }
}
