/*
 * Re-invokes SepiaRoot, SkeletonRow or ShimmerCard, chosen by classId.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable

class RootSyntheticLambda4(private val changed: Int, private val classId: Int) {

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> SepiaRoot()
            // Any classId other than 0 or 1 reaches ShimmerCard.
            1 -> SkeletonRow()
            else -> ShimmerCard()
        }
        return
    }
}
