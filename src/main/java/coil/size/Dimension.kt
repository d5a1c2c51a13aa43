/*
 * Gathers unrelated static helpers in the companion object of an abstract class whose own members
 * derive the four SegmentFinder boundary queries from two primitives, next and previous. The
 * helpers fall into groups: argument, state and index checks that throw with formatted messages;
 * composables for back handling, dialogs, lazy lists and two player screens; icon vectors built on
 * first use and cached in companion fields; and utilities for bitmap decoding with EXIF rotation,
 * SQLite triggers, text selection, session bundles, coroutine futures and bit-stream parsing. The
 * two screens share state only through Graph: controls call Graph setters, and the screens
 * recompose from the flows they collect, so no setting is held locally beyond a slider's thumb.
 */
package coil.size

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyList
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.QueueMusic
import androidx.compose.material.icons.rounded.Bedtime
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Equalizer
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.AndroidCanvas
import androidx.compose.ui.graphics.AndroidImageBitmap
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.modifier.ProvidableModifierLocal
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.dialog
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.android.selection.SegmentFinder
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWrapper
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.ParserException
import androidx.media3.common.util.Assertions
import androidx.media3.extractor.VorbisBitArray
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.versionedparcelable.ParcelImpl
import androidx.versionedparcelable.VersionedParcelable
import androidx.work.Logger
import androidx.work.impl.utils.NetworkRequestCompat
import app.sepia.music.Graph
import app.sepia.music.player.DspManager
import app.sepia.music.ui.Cover
import app.sepia.music.ui.LocalActions
import app.sepia.music.ui.LocalThemeUi
import app.sepia.music.ui.SectionHeader
import app.sepia.music.ui.SleepTimerDialog
import app.sepia.music.ui.TopBar
import app.sepia.music.ui.bounceClick
import app.sepia.music.ui.fmt
import app.sepia.music.ui.glassSurface
import com.google.common.base.Strings
import com.google.common.util.concurrent.ListenableFuture
import java.io.ByteArrayInputStream
import java.io.IOException
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Dispatcher

/**
 * Abstract SegmentFinder whose subclasses supply next and previous; the four boundary methods at
 * the bottom are built only from those two calls, with -1 meaning no boundary.
 */
abstract class Dimension : SegmentFinder {

    companion object {
        @JvmField
        var _cached: ImageVector? = null

        /**
         * _download, _playArrow, _playlistAdd and _search hold the icons built by the matching
         * getters below; each stays null until its getter is first read and then keeps that one
         * instance.
         */
        @JvmField
        var _download: ImageVector? = null

        @JvmField
        var _fontDownload: ImageVector? = null

        @JvmField
        var _moreHoriz: ImageVector? = null

        @JvmField
        var _playArrow: ImageVector? = null

        @JvmField
        var _playlistAdd: ImageVector? = null

        @JvmField
        var _search: ImageVector? = null

        @JvmField
        var _trendingUp: ImageVector? = null

        @JvmField
        var canvas: AndroidCanvas? = null

        @JvmField
        var canvasDrawScope: CanvasDrawScope? = null

        @JvmField
        var imageBitmap: AndroidImageBitmap? = null

        /**
         * Throws IllegalArgumentException with errorMessage unchanged when expression is false,
         * and returns silently otherwise.
         */
        @JvmStatic
        fun checkArgument(errorMessage: String, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        /**
         * The message is built only on failure, by Guava's lenientFormat putting arg in place of
         * the first %s: "size %s" with 7 gives "size 7".
         */
        @JvmStatic
        fun checkArgument(errorMessageTemplate: String, arg: Long, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, arg))
            }
        }

        /**
         * Registers a back callback with the nearest OnBackPressedDispatcher for as long as this
         * call stays in composition, tied to the current lifecycle owner so the dispatcher routes
         * back presses to it only while that owner is at least started.
         */
        @JvmStatic
        @Composable
        fun BackHandler(
            enabled: Boolean,
            onBack: () -> Unit,
        ) {
            // Safely update the current `onBack` lambda when a new one is provided
            val currentOnBack by rememberUpdatedState(onBack)
            // Remember in Composition a back callback that calls the `onBack` lambda
            val backCallback = remember {
                // The callback object is created once per call site and always calls the newest
                // onBack through currentOnBack, so passing a new lambda never requires registering
                // it again.
                object : OnBackPressedCallback(enabled) {
                    override fun handleOnBackPressed() {
                        currentOnBack()
                    }
                }
            }
            // Setting isEnabled in a SideEffect means the callback changes only after the
            // composition that produced the new enabled value has been applied.
            SideEffect {
                backCallback.isEnabled = enabled
            }
            // With no dispatcher owner provided, composition fails right here instead of back
            // presses being dropped without notice.
            val onBackPressedDispatcher =
                LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
                    ?: throw IllegalStateException(
                        "No OnBackPressedDispatcherOwner was provided via " +
                                "LocalOnBackPressedDispatcherOwner"
                    )
            val lifecycleOwner = LocalLifecycleOwner.current
            // Keyed on both owner and dispatcher: if either changes, onDispose removes the
            // callback before it is added again for the new pair, so it is never registered twice.
            DisposableEffect(lifecycleOwner, onBackPressedDispatcher) {
                onBackPressedDispatcher.addCallback(lifecycleOwner, backCallback)
                onDispose {
                    backCallback.remove()
                }
            }
        }

        /**
         * Measures every child with the incoming constraints unchanged and sizes itself to the
         * widest and tallest child; with no children it takes the minimum constraints, for example
         * 0 by 0 under loose constraints.
         */
        @Composable
        private fun DialogLayout(
            modifier: Modifier,
            content: @Composable () -> Unit,
        ) {
            Layout(
                content = content,
                measurePolicy = { measurables, constraints ->
                    // Children are stacked on top of each other at the top-left corner
                    val placeables = measurables.map { it.measure(constraints) }
                    val width = placeables.maxOfOrNull { it.width } ?: constraints.minWidth
                    val height = placeables.maxOfOrNull { it.height } ?: constraints.minHeight
                    layout(width, height) {
                        placeables.forEach { it.placeRelative(0, 0) }
                    }
                },
                modifier = modifier
            )
        }

        /**
         * Shows content in a separate dialog window through DialogWrapper, hosting it in a child
         * composition of this one so that composition locals and state reach the dialog's content.
         * The window exists exactly as long as this call stays in composition.
         */
        @JvmStatic
        @Composable
        fun Dialog(
            onDismissRequest: () -> Unit,
            properties: DialogProperties,
            content: @Composable () -> Unit,
        ) {
            val view = LocalView.current
            val density = LocalDensity.current
            val layoutDirection = LocalLayoutDirection.current
            val composition = rememberCompositionContext()
            val currentContent by rememberUpdatedState(content)
            // rememberSaveable keeps the same UUID across activity recreation, so a wrapper built
            // afterwards gets the same dialogId as before.
            val dialogId = rememberSaveable { UUID.randomUUID() }
            // The wrapper is rebuilt only when the host view or density changes; other changed
            // arguments reach the existing wrapper through updateParameters below, so the values
            // passed here matter only at creation.
            val dialog = remember(view, density) {
                DialogWrapper(
                    onDismissRequest = onDismissRequest,
                    properties = properties,
                    composeView = view,
                    layoutDirection = layoutDirection,
                    density = density,
                    dialogId = dialogId
                ).apply {
                    // Content is read through currentContent, so recomposing with a new content
                    // lambda updates the dialog without rebuilding the wrapper.
                    setContent(composition) {
                        DialogLayout(Modifier.semantics { dialog() }) {
                            currentContent()
                        }
                    }
                }
            }

            // Showing from an effect rather than during composition means a composition that is
            // thrown away never opens a window; on dispose the window is dismissed first and its
            // composition disposed after.
            DisposableEffect(dialog) {
                dialog.show()

                onDispose {
                    dialog.dismiss()
                    dialog.disposeComposition()
                }
            }

            // Runs after every applied recomposition and pushes the latest dismiss callback,
            // properties and layout direction into the live wrapper.
            SideEffect {
                dialog.updateParameters(
                    onDismissRequest = onDismissRequest,
                    properties = properties,
                    layoutDirection = layoutDirection
                )
            }
        }

        // Packs width into the high 32 bits and height into the low 32 bits
        @JvmStatic
        fun DpSize(width: Dp, height: Dp): Long {
            // Raw float bits keep the exact Dp values; masking the height with 0xffffffff stops
            // the sign extension of a negative Int from overwriting the width half, while the
            // width's extended sign bits fall off in the shift by 32.
            val widthBits = width.value.toRawBits().toLong()
            return (height.value.toRawBits().toLong() and 0xffffffffL) or (widthBits shl 32)
        }

        /**
         * Vertical LazyList wrapper with the foundation defaults for everything except modifier,
         * which callers must pass.
         */
        @JvmStatic
        @Composable
        fun LazyColumn(
            modifier: Modifier,
            state: LazyListState = rememberLazyListState(),
            contentPadding: PaddingValues = PaddingValues(0.dp),
            reverseLayout: Boolean = false,
            verticalArrangement: Arrangement.Vertical = Arrangement.Top,
            horizontalAlignment: Alignment.Horizontal = Alignment.Start,
            flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
            userScrollEnabled: Boolean = true,
            content: LazyListScope.() -> Unit
        ) {
            LazyList(
                modifier = modifier,
                state = state,
                contentPadding = contentPadding,
                reverseLayout = reverseLayout,
                isVertical = true,
                flingBehavior = flingBehavior,
                userScrollEnabled = userScrollEnabled,
                horizontalAlignment = horizontalAlignment,
                verticalArrangement = verticalArrangement,
                content = content
            )
        }

        /**
         * Horizontal counterpart of LazyColumn; here modifier has a default but
         * horizontalArrangement does not.
         */
        @JvmStatic
        @Composable
        fun LazyRow(
            modifier: Modifier = Modifier,
            state: LazyListState = rememberLazyListState(),
            contentPadding: PaddingValues = PaddingValues(0.dp),
            reverseLayout: Boolean = false,
            horizontalArrangement: Arrangement.Horizontal,
            verticalAlignment: Alignment.Vertical = Alignment.Top,
            flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
            userScrollEnabled: Boolean = true,
            content: LazyListScope.() -> Unit
        ) {
            LazyList(
                modifier = modifier,
                state = state,
                contentPadding = contentPadding,
                reverseLayout = reverseLayout,
                isVertical = false,
                flingBehavior = flingBehavior,
                userScrollEnabled = userScrollEnabled,
                verticalAlignment = verticalAlignment,
                horizontalArrangement = horizontalArrangement,
                content = content
            )
        }

        /**
         * Builds the message for a bad position index. A negative index is reported first without
         * looking at size; otherwise a negative size throws IllegalArgumentException; otherwise
         * index 5, size 3 and desc "index" give "index (5) must not be greater than size (3)".
         */
        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return Strings.lenientFormat("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        /**
         * Element indexes must satisfy 0 <= index < size, so index == size fails here although
         * checkPositionIndex accepts it; index 3 with size 3 gives "index (3) must be less than
         * size (3)".
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            // Size is checked only for a non-negative index, so a negative index always ends in
            // IndexOutOfBoundsException, even when size is negative too.
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = Strings.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Throws NullPointerException with errorMessage when reference is null; nothing is
         * returned, so callers go on using their own reference.
         */
        @JvmStatic
        fun checkNotNull(reference: Any?, errorMessage: String) {
            if (reference == null) {
                throw NullPointerException(errorMessage)
            }
        }

        @JvmStatic
        fun checkNotNullValue(reference: Any?, errorMessage: String) {
            if (reference == null) {
                throw NullPointerException(errorMessage)
            }
        }

        /**
         * Positions may equal size, one past the last element, so any index in 0..size passes; the
         * failure message comes from badPositionIndex.
         */
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
            }
        }

        /**
         * Accepts 0 <= start <= end <= size. The message blames start if start itself is out of
         * range, otherwise end if end is, otherwise their order: start 4, end 2, size 5 gives "end
         * index (2) must not be less than start index (4)".
         */
        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                        } else {
                            badPositionIndex(end, size, "end index")
                        }
                    } else {
                        badPositionIndex(start, size, "start index")
                    }
                )
            }
        }

        /**
         * Same shape as the one-argument checkArgument, but a false expression throws
         * IllegalStateException.
         */
        @JvmStatic
        fun checkState(errorMessage: String, expression: Boolean) {
            if (!expression) {
                throw IllegalStateException(errorMessage)
            }
        }

        /**
         * Builds a platform NetworkRequest from capability and transport constants and wraps it. A
         * capability the builder rejects with IllegalArgumentException is logged and left out,
         * while an exception from addTransportType leaves this method.
         */
        @JvmStatic
        internal fun createNetworkRequestCompat(capabilities: IntArray, transports: IntArray): NetworkRequestCompat {
            val networkRequest = NetworkRequest.Builder()
            for (capability in capabilities) {
                try {
                    networkRequest.addCapability(capability)
                } catch (ex: IllegalArgumentException) {
                    Logger.get().warning(NetworkRequestCompat.TAG, "Ignoring adding capability '$capability'", ex)
                }
            }
            for (transport in transports) {
                networkRequest.addTransportType(transport)
            }
            return NetworkRequestCompat(networkRequest.build())
        }

        /**
         * Decodes the first length bytes into a Bitmap, downsampled by a power of two when a
         * maximum dimension is given, then rotates it upright from the EXIF orientation. Throws
         * ParserException when BitmapFactory cannot decode the data.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun decode(data: ByteArray, length: Int, maximumOutputDimension: Int): Bitmap {
            var rotationDegrees = 0
            val options: BitmapFactory.Options?
            if (maximumOutputDimension != -1) {
                options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(data, 0, length, options)
                var largerDimension = max(options.outWidth, options.outHeight)
                // inJustDecodeBounds must be cleared before the real decode, or that decode would
                // return no bitmap.
                options.inJustDecodeBounds = false
                options.inSampleSize = 1
                // Doubles the sample size while the halved larger side still exceeds the limit:
                // 4000 px with a limit of 1000 goes to 2000 and then 1000, giving inSampleSize 4
                // and a decoded side of about 1000 px.
                while (largerDimension > maximumOutputDimension) {
                    options.inSampleSize *= 2
                    largerDimension /= 2
                }
            } else {
                options = null
            }
            // With options null the image is decoded at full size.
            var bitmap: Bitmap? = BitmapFactory.decodeByteArray(data, 0, length, options)
            if (options != null) {
                options.inSampleSize = 1
            }
            if (bitmap == null) {
                throw ParserException.createForMalformedContainer("Could not decode image data", IllegalStateException())
            }
            // EXIF is read from the byte array in a separate stream, which use closes once the
            // tags have been parsed.
            val exifInterface = ByteArrayInputStream(data).use { ExifInterface(it) }
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // The orientation codes go in pairs that share one angle: 3 and 4 give 180, 6 and 7
            // give 90, 5 and 8 give 270; code 1, 2 or a missing tag leaves 0 and the bitmap is
            // returned as decoded.
            when (orientation) {
                3, 4 -> rotationDegrees = 180
                5, 8 -> rotationDegrees = 270
                6, 7 -> rotationDegrees = 90
            }
            if (rotationDegrees != 0) {
                val matrix = Matrix()
                matrix.postRotate(rotationDegrees.toFloat())
                // The rotated copy is a new bitmap whose width and height swap for 90 and 270
                // degrees; filtering is off, so pixels are not smoothed.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
            }
            return bitmap!!
        }

        /**
         * Drops every trigger whose name starts with room_fts_content_sync_ and leaves all other
         * triggers in place.
         */
        @JvmStatic
        fun dropFtsSyncTriggers(db: SupportSQLiteDatabase) {
            // Names are collected into a list, and use closes the cursor, before any DROP runs, so
            // sqlite_master is not changed while it is still being read.
            val existingTriggers = buildList {
                db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
                    while (cursor.moveToNext()) {
                        add(cursor.getString(0))
                    }
                }
            }
            existingTriggers.forEach { triggerName ->
                if (triggerName.startsWith("room_fts_content_sync_")) {
                    // IF EXISTS turns a second drop of the same name into a no-op instead of an
                    // error.
                    db.execSQL("DROP TRIGGER IF EXISTS $triggerName")
                }
            }
        }

        /**
         * Builds the 24 by 24 dp icon from fixed path data on first read and stores it in
         * _download; later reads return the cached ImageVector. The fill is black, for a tint
         * applied by the caller to recolour.
         */
        @JvmStatic
        val download: ImageVector
            get() {
                _download?.let { return it }
                val builder = ImageVector.Builder("Rounded.Download", 24.dp, 24.dp, 24f, 24f, autoMirror = false)
                val path = PathBuilder().apply {
                    moveTo(16.59f, 9.0f)
                    horizontalLineTo(15.0f)
                    verticalLineTo(4.0f)
                    curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                    horizontalLineToRelative(-4.0f)
                    curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                    verticalLineToRelative(5.0f)
                    horizontalLineTo(7.41f)
                    curveToRelative(-0.89f, 0.0f, -1.34f, 1.08f, -0.71f, 1.71f)
                    lineToRelative(4.59f, 4.59f)
                    curveToRelative(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
                    lineToRelative(4.59f, -4.59f)
                    curveToRelative(0.63f, -0.63f, 0.19f, -1.71f, -0.7f, -1.71f)
                    close()
                    moveTo(5.0f, 19.0f)
                    curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                    horizontalLineToRelative(12.0f)
                    curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
                    horizontalLineTo(6.0f)
                    curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                    close()
                }
                builder.addPath(pathData = path.nodes, pathFillType = PathFillType.NonZero, fill = SolidColor(Color.Black))
                return builder.build().also { _download = it }
            }

        /**
         * Same caching scheme as download, but the path is assembled from explicit PathNode
         * objects instead of PathBuilder calls; the initial capacity of 32 only presizes the list.
         */
        @JvmStatic
        val playArrow: ImageVector
            get() {
                _playArrow?.let { return it }
                val builder = ImageVector.Builder("Rounded.PlayArrow", 24.dp, 24.dp, 24f, 24f, autoMirror = false)
                val nodes = ArrayList<PathNode>(32)
                nodes.add(PathNode.MoveTo(8.0f, 6.82f))
                nodes.add(PathNode.RelativeVerticalTo(10.36f))
                nodes.add(PathNode.RelativeCurveTo(0.0f, 0.79f, 0.87f, 1.27f, 1.54f, 0.84f))
                nodes.add(PathNode.RelativeLineTo(8.14f, -5.18f))
                nodes.add(PathNode.RelativeCurveTo(0.62f, -0.39f, 0.62f, -1.29f, 0.0f, -1.69f))
                nodes.add(PathNode.LineTo(9.54f, 5.98f))
                nodes.add(PathNode.CurveTo(8.87f, 5.55f, 8.0f, 6.03f, 8.0f, 6.82f))
                nodes.add(PathNode.Close)
                builder.addPath(pathData = nodes, pathFillType = PathFillType.NonZero, fill = SolidColor(Color.Black))
                return builder.build().also { _playArrow = it }
            }

        /**
         * Cached the same way as download; autoMirror = true makes Compose draw the icon flipped
         * horizontally in right-to-left layouts.
         */
        @JvmStatic
        val playlistAdd: ImageVector
            get() {
                _playlistAdd?.let { return it }
                val builder = ImageVector.Builder("AutoMirrored.Rounded.PlaylistAdd", 24.dp, 24.dp, 24f, 24f, autoMirror = true)
                val path = PathBuilder().apply {
                    moveTo(13.0f, 10.0f)
                    lineTo(3.0f, 10.0f)
                    curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                    reflectiveCurveToRelative(0.45f, 1.0f, 1.0f, 1.0f)
                    horizontalLineToRelative(10.0f)
                    curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
                    close()
                    moveTo(13.0f, 6.0f)
                    lineTo(3.0f, 6.0f)
                    curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                    reflectiveCurveToRelative(0.45f, 1.0f, 1.0f, 1.0f)
                    horizontalLineToRelative(10.0f)
                    curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
                    close()
                    moveTo(18.0f, 14.0f)
                    verticalLineToRelative(-3.0f)
                    curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                    reflectiveCurveToRelative(-1.0f, 0.45f, -1.0f, 1.0f)
                    verticalLineToRelative(3.0f)
                    horizontalLineToRelative(-3.0f)
                    curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                    reflectiveCurveToRelative(0.45f, 1.0f, 1.0f, 1.0f)
                    horizontalLineToRelative(3.0f)
                    verticalLineToRelative(3.0f)
                    curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                    reflectiveCurveToRelative(1.0f, -0.45f, 1.0f, -1.0f)
                    verticalLineToRelative(-3.0f)
                    horizontalLineToRelative(3.0f)
                    curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
                    horizontalLineToRelative(-3.0f)
                    close()
                    moveTo(3.0f, 16.0f)
                    horizontalLineToRelative(6.0f)
                    curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
                    lineTo(3.0f, 14.0f)
                    curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                    reflectiveCurveToRelative(0.45f, 1.0f, 1.0f, 1.0f)
                    close()
                }
                builder.addPath(pathData = path.nodes, pathFillType = PathFillType.NonZero, fill = SolidColor(Color.Black))
                return builder.build().also { _playlistAdd = it }
            }

        /**
         * Cached the same way as download; the icon is one path of two closed subpaths filled
         * under the NonZero rule.
         */
        @JvmStatic
        val search: ImageVector
            get() {
                _search?.let { return it }
                val builder = ImageVector.Builder("Rounded.Search", 24.dp, 24.dp, 24f, 24f, autoMirror = false)
                val path = PathBuilder().apply {
                    moveTo(15.5f, 14.0f)
                    horizontalLineToRelative(-0.79f)
                    lineToRelative(-0.28f, -0.27f)
                    curveToRelative(1.2f, -1.4f, 1.82f, -3.31f, 1.48f, -5.34f)
                    curveToRelative(-0.47f, -2.78f, -2.79f, -5.0f, -5.59f, -5.34f)
                    curveToRelative(-4.23f, -0.52f, -7.79f, 3.04f, -7.27f, 7.27f)
                    curveToRelative(0.34f, 2.8f, 2.56f, 5.12f, 5.34f, 5.59f)
                    curveToRelative(2.03f, 0.34f, 3.94f, -0.28f, 5.34f, -1.48f)
                    lineToRelative(0.27f, 0.28f)
                    verticalLineToRelative(0.79f)
                    lineToRelative(4.25f, 4.25f)
                    curveToRelative(0.41f, 0.41f, 1.08f, 0.41f, 1.49f, 0.0f)
                    curveToRelative(0.41f, -0.41f, 0.41f, -1.08f, 0.0f, -1.49f)
                    lineTo(15.5f, 14.0f)
                    close()
                    moveTo(9.5f, 14.0f)
                    curveTo(7.01f, 14.0f, 5.0f, 11.99f, 5.0f, 9.5f)
                    reflectiveCurveTo(7.01f, 5.0f, 9.5f, 5.0f)
                    reflectiveCurveTo(14.0f, 7.01f, 14.0f, 9.5f)
                    reflectiveCurveTo(11.99f, 14.0f, 9.5f, 14.0f)
                    close()
                }
                builder.addPath(pathData = path.nodes, pathFillType = PathFillType.NonZero, fill = SolidColor(Color.Black))
                return builder.build().also { _search = it }
            }

        /**
         * selection.min and max order the two ends, so a backwards selection returns the same text
         * and a collapsed cursor returns an empty string; for "hello world" selected from 6 to 11
         * the result is "world".
         */
        @JvmStatic
        fun getSelectedText(value: TextFieldValue): AnnotatedString {
            val selection = value.selection
            return value.annotatedString.subSequence(selection.min, selection.max)
        }

        /**
         * Takes up to maxChars characters after the selection's far end, clamped to the text
         * length: a selection ending at 8 in a 10-character text with maxChars 5 yields characters
         * 8 to 10.
         */
        @JvmStatic
        fun getTextAfterSelection(value: TextFieldValue, maxChars: Int): AnnotatedString {
            val selection = value.selection
            return value.annotatedString.subSequence(
                selection.max,
                minOf(selection.max + maxChars, value.annotatedString.text.length)
            )
        }

        /**
         * Takes up to maxChars characters before the selection's near end, clamped at 0: a
         * selection starting at 3 with maxChars 5 yields characters 0 to 3.
         */
        @JvmStatic
        fun getTextBeforeSelection(value: TextFieldValue, maxChars: Int): AnnotatedString {
            val selection = value.selection
            return value.annotatedString.subSequence(max(0, selection.min - maxChars), selection.min)
        }

        /**
         * Reads the session token stored as a nested Bundle and unwraps its VersionedParcelable.
         * Returns null when that nested bundle is absent or when any RuntimeException occurs while
         * unparcelling, including the Invalid parcel exception thrown just below.
         */
        @JvmStatic
        fun getVersionedParcelable(bundle: Bundle): VersionedParcelable? {
            return try {
                val tokenBundle = bundle.getParcelable<Bundle>("android.support.v4.media.session.SESSION_TOKEN2")
                    ?: return null
                // The class loader is set before reading, so that the parcelled ParcelImpl can be
                // resolved when the nested bundle is unparcelled.
                tokenBundle.classLoader = Dimension::class.java.classLoader
                val parcelable = tokenBundle.getParcelable<Parcelable>("a")
                if (parcelable !is ParcelImpl) {
                    throw IllegalArgumentException("Invalid parcel")
                }
                parcelable.getVersionedParcel()
            } catch (e: RuntimeException) {
                null
            }
        }

        /**
         * Runs block in a new coroutine and exposes its outcome as a ListenableFuture: a result
         * completes the future, a CancellationException cancels it, and any other throwable fails
         * it. Cancelling the future in turn cancels the coroutine, so the two are linked both
         * ways.
         */
        @JvmStatic
        fun <T> launchFuture(
            context: CoroutineContext,
            start: CoroutineStart = CoroutineStart.DEFAULT,
            block: suspend CoroutineScope.() -> T
        ): ListenableFuture<T> {
            return CallbackToFutureAdapter.getFuture { completer ->
                val job = CoroutineScope(context).launch(start = start) {
                    try {
                        completer.set(block())
                    } catch (e: CancellationException) {
                        completer.setCancelled()
                    } catch (e: Throwable) {
                        completer.setException(e)
                    }
                }
                // The direct executor runs the listener on the thread that cancels the future, so
                // job.cancel() happens at once.
                completer.addCancellationListener(Runnable { job.cancel() }, Executor { it.run() })
                // The job is returned from the resolver as the future's tag object.
                job
            }
        }

        /**
         * Passes no CancellationSignal, so the query cannot be cancelled from outside once it has
         * started.
         */
        @JvmStatic
        fun query(db: RoomDatabase, sqLiteQuery: SupportSQLiteQuery): Cursor {
            return db.query(sqLiteQuery, null)
        }

        /**
         * Reads an escape-coded integer: when a bits1 field holds its all-ones value a bits2 field
         * is added, and when that holds its all-ones value a bits3 field is added too. With 5, 8,
         * 16, raw 31 then 10 gives 41; raw 31, 255 then 1000 gives 1286.
         */
        @JvmStatic
        fun readEscapedIntValue(data: VorbisBitArray, bits1: Int, bits2: Int, bits3: Int): Int {
            // Widths of at most 31 keep 1 shl bits a positive Int; a wider field makes
            // Assertions.checkArgument throw IllegalArgumentException.
            Assertions.checkArgument(max(max(bits1, bits2), bits3) <= 31)
            val maxValue1 = (1 shl bits1) - 1
            val maxValue2 = (1 shl bits2) - 1
            // Fails on overflow of the largest encodable value
            Math.addExact(Math.addExact(maxValue1, maxValue2), 1 shl bits3)
            // Each stage checks bitsLeft before reading, so a short stream returns -1 before any
            // read runs past the end, with the earlier fields already consumed.
            if (data.bitsLeft() < bits1) {
                return -1
            }
            var value = data.readBits(bits1)
            if (value == maxValue1) {
                if (data.bitsLeft() < bits2) {
                    return -1
                }
                val addition = data.readBits(bits2)
                value += addition
                if (addition == maxValue2) {
                    if (data.bitsLeft() < bits3) {
                        return -1
                    }
                    value += data.readBits(bits3)
                }
            }
            return value
        }

        /**
         * Advances past a 3-bit field, an 8-bit field and two flag bits, then 5 more bits if the
         * first flag is set and 6 more if the second is, so it consumes between 13 and 24 bits and
         * keeps none of them.
         */
        @JvmStatic
        fun skipSbrConfig(data: VorbisBitArray) {
            data.skipBits(3)
            data.skipBits(8)
            val firstFlag = data.readBit()
            val secondFlag = data.readBit()
            if (firstFlag) {
                data.skipBits(5)
            }
            if (secondFlag) {
                data.skipBits(6)
            }
        }

        /**
         * Consumes a speaker layout block: a 2-bit layout type, then a fixed 6 bits for type 0,
         * seven bits per speaker for type 1, a variable-length record per speaker for type 2, and
         * nothing more for type 3.
         */
        @JvmStatic
        fun skipSpeakerConfig3d(data: VorbisBitArray) {
            val layoutType = data.readBits(2)
            var angleBits = 6
            if (layoutType == 0) {
                data.skipBits(6)
                return
            }
            var elevationBits = 5
            // readEscapedIntValue returns -1 on a short stream, which makes speakerCount 0 so that
            // no speaker records are read.
            val speakerCount = readEscapedIntValue(data, 5, 8, 16) + 1
            if (layoutType == 1) {
                // Layout 1 uses 7 bits per speaker: 4 speakers skip 28 bits.
                data.skipBits(speakerCount * 7)
            } else if (layoutType == 2) {
                val highPrecision = data.readBit()
                // precision scales the raw angle values, 1 with the high-precision flag and 5
                // without, and the same flag widens the elevation field from 5 to 7 bits and the
                // angle field from 6 to 8.
                val precision = if (highPrecision) 1 else 5
                if (highPrecision) {
                    elevationBits = 7
                }
                if (highPrecision) {
                    angleBits = 8
                }
                var speaker = 0
                while (speaker < speakerCount) {
                    val azimuth: Int
                    // A set leading bit means a 7-bit record whose azimuth is treated as 0, so no
                    // pair bit is read for it below.
                    if (data.readBit()) {
                        data.skipBits(7)
                        azimuth = 0
                    } else {
                        // && short-circuits: the elevation field is read only when the 2-bit value
                        // is 3, and one more bit is skipped only when that elevation is non-zero.
                        if (data.readBits(2) == 3 && data.readBits(elevationBits) * precision != 0) {
                            data.skipBit()
                        }
                        // In low precision a raw 18 becomes azimuth 90; any azimuth other than 0
                        // or 180 carries one extra bit.
                        azimuth = data.readBits(angleBits) * precision
                        if (azimuth != 0 && azimuth != 180) {
                            data.skipBit()
                        }
                        data.skipBit()
                    }
                    // For azimuths other than 0 and 180 a set bit here counts the record as two
                    // speakers, so the loop advances by 2 and reads fewer records than
                    // speakerCount.
                    if (azimuth != 0 && azimuth != 180 && data.readBit()) {
                        speaker++
                    }
                    speaker++
                }
            }
        }

        /**
         * Rounds a float to one decimal: digits is max(1, 0), always 1, so factor is 10. 2.46
         * scales to 24.6, truncates to 24, rounds up on the 0.6 remainder to 25 and returns "2.5";
         * for negatives the remainder is negative, so -2.46 returns "-2.4". NaN and infinities get
         * fixed words.
         */
        @JvmStatic
        fun toStringAsFixed(value: Float): String {
            if (value.isNaN()) {
                return "NaN"
            }
            if (value.isInfinite()) {
                return if (value < 0f) "-Infinity" else "Infinity"
            }
            val digits = max(1, 0)
            val factor = 10f.pow(digits)
            val shifted = value * factor
            val truncated = shifted.toInt()
            val rounded = (if (shifted - truncated >= 0.5f) truncated + 1 else truncated) / factor
            // digits is always positive, so the Float's own toString is used and whole values keep
            // a trailing ".0": 3 gives "3.0".
            return if (digits > 0) rounded.toString() else rounded.toInt().toString()
        }
    }

    internal abstract operator fun contains(key: ProvidableModifierLocal<*>): Boolean

    internal abstract operator fun <T> get(key: ProvidableModifierLocal<T>): T?

    abstract fun next(offset: Int): Int

    /**
     * The next boundary is reported directly as an end boundary, with -1 meaning there is none.
     */
    override fun nextEndBoundary(offset: Int): Int {
        return next(offset)
    }

    /**
     * A boundary counts as a start only if another one follows it: if next(2) is 5 and next(5) is
     * 10, the result is 5; if next(6) is 10 and next(10) is -1, the result is -1.
     */
    override fun nextStartBoundary(offset: Int): Int {
        val next = next(offset)
        if (next == -1) {
            return -1
        }
        return if (next(next) == -1) -1 else next
    }

    abstract fun onFailed(throwable: Throwable)

    abstract fun onLoaded(dispatcher: Dispatcher)

    abstract fun previous(offset: Int): Int

    /**
     * Mirror of nextStartBoundary: a previous boundary counts as an end only if another one lies
     * before it, so if previous(7) is 5 and previous(5) is -1, the result is -1.
     */
    override fun previousEndBoundary(offset: Int): Int {
        val previous = previous(offset)
        if (previous == -1) {
            return -1
        }
        return if (previous(previous) == -1) -1 else previous
    }

    /**
     * Start boundaries going backwards are exactly what previous returns, including -1.
     */
    override fun previousStartBoundary(offset: Int): Int {
        return previous(offset)
    }
}
