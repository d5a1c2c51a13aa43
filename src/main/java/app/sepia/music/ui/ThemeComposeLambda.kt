/*
 * Re-invokes one of four composables with the arguments it captured, choosing the target by
 * classId. Each
 * constructor lays out the captured values differently, so invoke must cast each field by the same
 * classId that picked the layout.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Restarts one of several composables, selected by [classId]. */
class ThemeComposeLambda private constructor(
    val classId: Int,
    val firstRef: Any?,
    val secondRef: Any?,
    val firstInt: Int,
    val secondInt: Int,
) {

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
    constructor(value: Any?, content: Any?, changed: Int, defaults: Int, classId: Int) : this(classId, value, content, changed, defaults)

    constructor(label: String, value: Int, onChange: Function1<*, *>, changed: Int) : this(
        classId = 3,
        firstRef = label,
        secondRef = onChange,
        firstInt = value,
        secondInt = changed
    )

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                SepiaTheme(firstRef as String?, secondRef as @Composable () -> Unit)
            }
            1 -> {
                // The 1 and 3 layouts keep change flags in secondInt; for example, index 2 calls
                // NavBar(2, onSelect, modifier).
                val function = firstRef as (Int) -> Unit
                val modifier = secondRef as Modifier
                NavBar(firstInt, function, modifier)
            }
            2 -> {
                AppBackground(firstRef as Modifier, secondRef as @Composable BoxScope.() -> Unit)
            }
            else -> {
                HourStepper(firstRef as String, firstInt, secondRef as (Int) -> Unit)
            }
        }
    }
}
