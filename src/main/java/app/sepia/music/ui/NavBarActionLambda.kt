/*
 * Bundles several unrelated no-argument actions into one class, with classId selecting which one
 * runs and the four untyped fields cast to whatever that branch needs. The branches cover
 * committing a nav-bar drag to a tab, promoting a WorkManager job to a foreground service and
 * posting its notification, applying a chosen account, saving songs to a playlist, loading a
 * podcast show, and closing the song menu sheet with a follow-up action. Callers must pass field
 * types that match the classId, because a mismatch fails with a ClassCastException at invoke time.
 */
package app.sepia.music.ui

import android.content.Context
import android.content.Intent

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.work.ForegroundInfo
import androidx.work.Logger
import androidx.work.impl.Processor
import androidx.work.impl.foreground.SystemForegroundDispatcher
import androidx.work.impl.foreground.SystemForegroundService
import androidx.work.impl.model.generationalId
import androidx.work.impl.utils.WakeLocks
import androidx.work.impl.utils.WorkForegroundUpdater

import app.sepia.music.Graph
import app.sepia.music.data.Song
import app.sepia.music.data.UserAccount

import java.util.UUID

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NavBarActionLambda(
  private val f0: Any?,
  private val f1: Any?,
  private val f2: Any?,
  private val f3: Any?,
  private val classId: Int,
) : Function0<Any?> {
  /**
   * Takes the two states before f1 and reorders them into the primary constructor's f0, f1, f2, f3
   * layout.
   */
  constructor(
    f0: Any?,
    f2: MutableState<*>,
    f3: MutableState<*>,
    f1: Any?,
    classId: Int,
  ) : this(f0, f1, f2, f3, classId)

  @Suppress("UNCHECKED_CAST")
  override fun invoke(): Any? {
    return when (classId) {
      // Commits the dragged nav bar position as the selected tab.
      0 -> {
        // The fractional drag position is rounded and clamped to a valid tab. With 4 tabs, 2.6
        // gives 3, 5.2 is clamped to 3, and -0.4 gives 0. The dragging flag is cleared before the
        // selection callback runs.
        val index = (f1 as ParcelableSnapshotMutableFloatState).floatValue.roundToInt()
            .coerceIn(0, (f0 as List<*>).lastIndex)
        (f2 as MutableState<Boolean>).value = false
        ((f3 as MutableState<*>).value as (Int) -> Any?).invoke(index)
        Unit
      }

      // Moves a running worker to the foreground and posts its notification.
      1 -> {
        // f0 is the updater, f1 the work id, f2 the foreground info and f3 the context to send the
        // notify intent from.
        val updater = f0 as WorkForegroundUpdater
        val uuid = f1 as UUID
        val info = f2 as ForegroundInfo
        val context = f3 as Context
        val workSpecId = uuid.toString()
        val workSpec = updater.mWorkSpecDao.getWorkSpec(workSpecId)
        // A missing or already finished WorkSpec cannot be moved to the foreground, so the call
        // fails before any service is touched.
        if (workSpec == null || workSpec.state.isFinished) {
          throw IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
        }
        val processor = updater.mForegroundProcessor
        // The processor lock keeps the enqueued and foreground maps consistent with each other.
        // The wake lock is created and acquired only for the first foreground worker, and later
        // workers reuse it. If the work is not in the enqueued map, nothing is moved and no
        // service is started here.
        synchronized(processor.mLock) {
          Logger.get().info(Processor.TAG, "Moving WorkSpec ($workSpecId) to the foreground")
          val wrapper = processor.mEnqueuedWorkMap.remove(workSpecId)
          if (wrapper != null) {
            if (processor.mForegroundLock == null) {
              val lock = WakeLocks.newWakeLock(processor.mAppContext, "ProcessorForegroundLck")
              processor.mForegroundLock = lock
              lock.acquire()
            }
            processor.mForegroundWorkMap.put(workSpecId, wrapper)
            val startIntent = SystemForegroundDispatcher.createStartForegroundIntent(
                processor.mAppContext,
                wrapper.workSpec.generationalId(),
                info,
            )
            processor.mAppContext.startForegroundService(startIntent)
          }
        }
        // The notify intent is sent even when the worker was not moved. It carries the
        // notification, its id and service type, and the generational work id so the service can
        // post it.
        val id = workSpec.generationalId()
        val intent = Intent(context, SystemForegroundService::class.java)
        intent.action = "ACTION_NOTIFY"
        intent.putExtra("KEY_NOTIFICATION_ID", info.notificationId)
        intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", info.foregroundServiceType)
        intent.putExtra("KEY_NOTIFICATION", info.notification)
        intent.putExtra("KEY_WORKSPEC_ID", id.workSpecId)
        intent.putExtra("KEY_GENERATION", id.generation)
        context.startService(intent)
        // This branch returns null, while the others return Unit.
        null
      }

      // Stores the account's email in f2, closes the f3 dialog flag and clears the f1 state.
      2 -> {
        val email = (f0 as UserAccount).email
        (f2 as MutableState<String?>).value = email
        (f3 as MutableState<Boolean>).value = false
        (f1 as MutableState<Any?>).value = null
        Unit
      }

      // The dialog is closed and the current song list read before the save starts. launch returns
      // at once, so the toast appears without waiting for the IO work to finish.
      3 -> {
        (f2 as MutableState<Boolean>).value = false
        val songs = (f3 as MutableState<*>).value as List<*>
        val name = f1 as String
        Graph.scope.launch(
            Dispatchers.IO,
            block = `ListScreenKt$SongListHost$2$1$1$3$2$1$1`(name, songs, null)
                as suspend CoroutineScope.() -> Unit,
        )
        (f0 as `RootKt$SepiaRoot$actions$1$1`).toast("Saved to your playlists")
        Unit
      }

      // Starts loading the podcast show on the IO dispatcher in the given scope, passing the state
      // and actions for the coroutine to use.
      4 -> {
        val state = f2 as MutableState<*>
        val actions = f3 as `RootKt$SepiaRoot$actions$1$1`
        val show = f1 as Dest.PodcastShow
        val block = `PodcastsScreenKt$PodcastShowScreen$2$1$1$1$1`(show, state, actions, null)
        (f0 as CoroutineScope).launch(Dispatchers.IO, block = block as suspend CoroutineScope.() -> Unit)
        Unit
      }

      // Closes the song menu sheet through songMenuSheetClose, with a settings action built from
      // the root actions.
      5 -> {
        val actions = f0 as `RootKt$SepiaRoot$actions$1$1`
        val action = `SettingsKt$$ExternalSyntheticLambda0`(actions, 20)
        songMenuSheetClose(f1 as CoroutineScope, f2 as SheetState, f3 as () -> Unit, action)
        Unit
      }

      else -> {
        // Closes the song menu sheet with a player-screen action bound to this song.
        val song = f0 as Song
        val action = `PlayerScreenKt$$ExternalSyntheticLambda0`(song, 2)
        songMenuSheetClose(f1 as CoroutineScope, f2 as SheetState, f3 as () -> Unit, action)
        Unit
      }
    }
  }
}
