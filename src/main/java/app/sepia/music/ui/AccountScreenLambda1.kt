/*
 * Acts as one function object whose behaviour is chosen by classId. Id 0 restores a backup from a
 * picked Uri, 1 turns a pointer offset on a color wheel into hue and saturation, and 2 fills a
 * lazy list with the YouTube search screen. Each secondary constructor fixes classId and stores
 * its captures in arg0..arg4, which invoke casts back by slot. The slot order does not follow
 * parameter order: the first constructor puts p5 in arg3 and p4 in arg4, and the second puts act
 * in arg2 and text in arg4. A constructor and its branch must therefore be changed together.
 */
package app.sepia.music.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import app.sepia.music.net.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.hypot

@Suppress("UNCHECKED_CAST")
internal class AccountScreenLambda1 private constructor(
    private val classId: Int,
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?,
) : (Any?) -> Unit {

    /**
     * Pairs with branch 1, where p2, p3 and p4 become the first three float states passed on and
     * p5 the MutableState after them.
     */
    constructor(
        suspendingPointerInputModifierNodeImpl: PointerInputScope,
        p2: MutableFloatState,
        p3: MutableFloatState,
        p4: MutableFloatState,
        p5: MutableState<*>,
    ) : this(
        classId = 1,
        arg0 = suspendingPointerInputModifierNodeImpl,
        arg1 = p2,
        arg2 = p3,
        arg3 = p5,
        arg4 = p4,
    )

    constructor(
        model: YouTubeAudioViewModel,
        scheme: ColorScheme,
        focusOwner: FocusManager,
        text: String,
        act: SepiaRootActions,
    ) : this(
        classId = 2,
        arg0 = model,
        arg1 = scheme,
        arg2 = act,
        arg3 = focusOwner,
        arg4 = text,
    )

    constructor(
        scope: CoroutineScope,
        context: Context,
        act: SepiaRootActions,
        password: MutableState<String>,
        errorMsg: MutableState<String?>,
    ) : this(
        classId = 0,
        arg0 = scope,
        arg1 = context,
        arg2 = act,
        arg3 = password,
        arg4 = errorMsg,
    )

    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                val uri = value as Uri?
                if (uri != null) {
                    (arg0 as CoroutineScope).launch(Dispatchers.IO) {
                        restoreBackup(
                            arg1 as Context,
                            uri,
                            arg2 as SepiaRootActions,
                            arg3 as MutableState<String>,
                            arg4 as MutableState<String?>,
                        )
                    }
                }
                return
            }

            1 -> {
                val offsetVar = value as Offset
                val suspendingPointerInputModifierNodeImpl = arg0 as PointerInputScope
                // Half the wheel's width, i.e. its radius in pixels.
                val wheelSizePx = suspendingPointerInputModifierNodeImpl.size.width / 2f
                // The centre is taken as (radius, radius), using the width for both axes, so the
                // wheel is assumed to be square.
                val dx = offsetVar.x - wheelSizePx
                val dy = offsetVar.y - wheelSizePx
                // Clamping to the radius makes a drag outside the wheel read as full saturation
                // instead of a value above 1.
                val distance = hypot(dx, dy).coerceAtMost(wheelSizePx)
                // Once converted, atan2 gives -180..180 deg with 0 being straight right and
                // positive values measured clockwise (since +y is downward in
                // pixel space). Convert to 0..360 hue, 0 = right, +hue = clockwise.
                val angle = (atan2(dy, dx) * 180.0 / PI).toFloat()
                // Example: width 200 gives radius 100. A touch at (100, 0) has dx 0 and dy -100,
                // so atan2 gives -90 deg, hue 270 and saturation 1. A touch at (150, 100) gives
                // hue 0 and saturation 0.5.
                val hueDeg = if (angle < 0f) angle + 360f else angle
                val saturation = (distance / wheelSizePx).coerceIn(0f, 1f)
                // The brightness is left at its current value.
                emitHsv(
                    arg1 as MutableFloatState,
                    arg2 as MutableFloatState,
                    arg4 as MutableFloatState,
                    arg3 as MutableState<(Color) -> Unit>,
                    hueDeg,
                    saturation,
                )
                return
            }

            else -> {
                // Branch 2 always emits the header, search bar and options row first, then exactly
                // one body. Loading wins over error and error wins over an empty list, so result
                // rows appear only when loading is done, there is no error and items is non-empty.
                val lazyListScope = value as LazyListScope
                val colors = arg1 as ColorScheme
                lazyListScope.item { YouTubeHeader(colors) }
                val youTubeAudioViewModel = arg0 as YouTubeAudioViewModel
                val focusOwner = arg3 as FocusManager
                lazyListScope.item { YouTubeSearchBar(colors, youTubeAudioViewModel, focusOwner) }
                lazyListScope.item { YouTubeOptionsRow(youTubeAudioViewModel) }
                if (youTubeAudioViewModel.loading) {
                    lazyListScope.item { YouTubeLoading(colors) }
                    return
                }
                if (youTubeAudioViewModel.error != null) {
                    lazyListScope.item { YouTubeError(youTubeAudioViewModel) }
                    return
                }
                if (youTubeAudioViewModel.items.isEmpty()) {
                    lazyListScope.item { YouTubeEmpty(youTubeAudioViewModel, colors) }
                    return
                }
                // Only Track items contribute their songs, and this one list is handed to every
                // row, including rows for other item kinds.
                val songs = youTubeAudioViewModel.items.mapNotNull { (it as? Item.Track)?.song }
                val results = youTubeAudioViewModel.items
                val text = arg4 as String
                val act = arg2 as SepiaRootActions
                // Rows are keyed by kind, id and position ("yt-<id>-<i>"), so a result listed twice
                // still gets a unique key.
                lazyListScope.itemsIndexed(results, key = { i, it -> HomeKeyLambda(10)(i, it)!! }) { _, item ->
                    YouTubeResultRow(item, songs, text, act, colors)
                }
            }
        }
    }
}
