/*
 * The WorkManager branch that R8 merged into NavBarActionLambda as id 1 (Processor moving a worker to
 * the foreground and posting its notification), as the first commit held it. It is the library's
 * own code: WorkManager keeps its copy, so this one stays out of the build (pom.xml excludes this
 * folder) and NavBarActionLambda has no such branch.
 */
package app.sepia.music.ui

import androidx.work.ForegroundInfo
import androidx.work.Logger
import androidx.work.impl.Processor
import androidx.work.impl.foreground.SystemForegroundDispatcher
import androidx.work.impl.foreground.SystemForegroundService
import androidx.work.impl.model.generationalId
import androidx.work.impl.utils.WakeLocks

// when (classId) { ...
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
// }
