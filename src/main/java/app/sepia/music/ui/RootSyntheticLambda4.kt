/*
 * Re-invokes SepiaRoot, SkeletonRow or ShimmerCard, chosen by classId, passing the given
 * ComposerImpl. The changed value stored at construction is ORed with 1 and run through
 * updateChangedFlags first.
 */
package app.sepia.music.ui

import coil.ImageLoaders

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class RootSyntheticLambda4(private val changed: Int, private val classId: Int) :
    Function2<ComposerImpl, Int, Unit> {

    override fun invoke(p1: ComposerImpl, p2: Int) {
        when (classId) {
            0 -> ImageLoaders.SepiaRoot(AnchoredGroupPath.updateChangedFlags(changed or 1), p1)
            // Any classId other than 0 or 1 reaches ShimmerCard.
            1 -> SkeletonRow(AnchoredGroupPath.updateChangedFlags(changed or 1), p1)
            else -> ShimmerCard(AnchoredGroupPath.updateChangedFlags(changed or 1), p1)
        }
        return
    }
}
