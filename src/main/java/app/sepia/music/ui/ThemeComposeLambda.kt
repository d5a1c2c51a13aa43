/*
 * Re-invokes one of four composables with the arguments it captured, choosing the target by
 * classId, and passes change flags with the lowest bit forced on through updateChangedFlags. Each
 * constructor lays out the captured values differently, so invoke must cast each field by the same
 * classId that picked the layout.
 */
package app.sepia.music.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

import coil.util._Bitmaps

/** Restarts one of several composables with updated change flags, selected by [classId]. */
class ThemeComposeLambda private constructor(
    val classId: Int,
    val firstRef: Any?,
    val secondRef: Any?,
    val firstInt: Int,
    val secondInt: Int,
) : Function2<Any?, Any?, Unit> {

    constructor(index: Int, onSelect: Function1<*, *>, modifier: Modifier, changed: Int) : this(
        classId = 1,
        firstRef = onSelect,
        secondRef = modifier,
        firstInt = index,
        secondInt = changed
    )

    /**
     * Stores changed in firstInt and defaults in secondInt, which is the layout the 0 and 2
     * branches read; the caller supplies classId.
     */
    constructor(value: Any?, content: ComposableLambdaImpl, changed: Int, defaults: Int, classId: Int) : this(classId, value, content, changed, defaults)

    constructor(label: String, value: Int, onChange: Function1<*, *>, changed: Int) : this(
        classId = 3,
        firstRef = label,
        secondRef = onChange,
        firstInt = value,
        secondInt = changed
    )

    override fun invoke(composerArg: Any?, changedArg: Any?) {
        val composer = composerArg as ComposerImpl
        when (classId) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(firstInt or 1)
                SepiaTheme(firstRef as String, secondRef as ComposableLambdaImpl, composer, updateChangedFlags, secondInt)
            }
            1 -> {
                // The 1 and 3 layouts keep change flags in secondInt, so that field gets the
                // forced bit; for example, index 2 with changed 4 calls NavBar(2, onSelect,
                // modifier, composer, updateChangedFlags(5)).
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(secondInt or 1)
                val function = firstRef as Function1<*, *>
                val modifier = secondRef as Modifier
                NavBar(firstInt, function, modifier, composer, updateChangedFlags)
            }
            2 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(firstInt or 1)
                AppBackground(firstRef as Modifier, secondRef as ComposableLambdaImpl, composer, updateChangedFlags, secondInt)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(secondInt or 1)
                _Bitmaps.HourStepper(firstRef as String, firstInt, secondRef as Function1<*, *>, composer, updateChangedFlags)
            }
        }
    }
}
