/*
 * The library branches that R8 merged into RootSepiaRootCollector, as the first commit held them:
 * ids 1 (stylus handwriting) and 2 (a motion duration scale) from Compose, and the inlined body of
 * Media3's MediaSession.setCustomLayout in the last branch. The libraries keep their copies, so
 * these stay out of the build (pom.xml excludes this folder); RootSepiaRootCollector calls
 * setCustomLayout instead.
 */
package app.sepia.music.ui

import android.os.Build
import android.view.View

import androidx.compose.foundation.text.input.internal.Api34StartStylusHandwriting
import androidx.compose.runtime.snapshots.SnapshotCompanionExternalSyntheticLambda0
import androidx.compose.ui.platform.MotionDurationScaleImpl
import androidx.media3.common.util.Log
import androidx.media3.session.CommandButton
import androidx.media3.session.MediaLibrarySessionImpl

import app.sepia.music.player.PlaybackService

import coil.request.RequestService

import com.google.common.collect.ImmutableList

import kotlinx.coroutines.flow.FlowCollector

// when (classId) { ...
            1 -> {
                val service = ctx as RequestService
                // The handwriting call only exists from SDK 34 on; on older devices the emission
                // is ignored.
                if (Build.VERSION.SDK_INT >= 34) {
                    Api34StartStylusHandwriting.startStylusHandwriting(service.imm, service.systemCallbacks as View)
                }
            }
            2 -> {
                // Accepts any Number, e.g. an Int 2 becomes 2.0f.
                val scale = (value as Number).toFloat()
                (ctx as MotionDurationScaleImpl).scaleFactor = scale
            }
            else -> {
                val layout = value as List<CommandButton>
                // If the service has no session yet, this returns without changes, and that layout
                // emission is lost.
                val session = (ctx as PlaybackService).session ?: return
                Log.checkNotNull(layout, "layout must not be null")
                // Copied once, so the session impl, the player wrapper and the dispatched task all
                // share the same immutable list.
                val immutableLayout: ImmutableList<CommandButton> = ImmutableList.copyOf(layout)
                val impl: MediaLibrarySessionImpl = session.impl
                impl.customLayout = immutableLayout
                impl.playerWrapper.customLayout = immutableLayout
                // After storing the layout in both places, queues a task built from that same list
                // for the session's remote controllers.
                impl.dispatchRemoteControllerTaskWithoutReturn(
                    SnapshotCompanionExternalSyntheticLambda0(immutableLayout, 22))
            }
// }
