/*
 * One Runnable type that carries nine kinds of deferred task, chosen by $r8$classId, with two
 * Object slots whose meaning depends on the kind. A constructor fills the slots, and run switches
 * on the id, casts the slots and does the work. The work is one of: resuming a coroutine
 * continuation, passing a future's outcome to a callback, starting an insets animation, publishing
 * a media session token, scheduling or tracking work, running one serial-executor task, or
 * draining a limited dispatcher's queue.
 */
package kotlinx.coroutines;

import android.animation.ValueAnimator;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.IInterface;
import android.service.media.MediaBrowserService;
import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsAnimationCompat$Impl21;
import androidx.media3.session.legacy.MediaBrowserServiceCompat$MediaBrowserServiceImplApi26;
import androidx.media3.session.legacy.MediaSessionCompat$Token;
import androidx.room.TransactionExecutor;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.work.Logger$LogcatLogger;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.background.greedy.DelayedWorkTracker;
import androidx.work.impl.constraints.WorkConstraintsTrackerKt;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.model.WorkSpec;

import coil.ImageLoader$Builder;
import coil.ImageLoaders;
import coil.memory.RealStrongMemoryCache;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.AbstractFuture$Failure;
import com.google.common.util.concurrent.AbstractFuture$Trusted;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.internal.InternalFutureFailureAccess;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.internal.LimitedDispatcher;

import okhttp3.TlsVersion$Companion;

public final class ResumeUndispatchedRunnable implements Runnable {
    /**
     * Kinds 0 to 7 have their own branches in run; any other value runs the limited-dispatcher
     * worker loop.
     */
    public final int $r8$classId;
    public final Object continuation;
    /**
     * Not final, because the worker loop overwrites it with each next task it takes.
     */
    public Object dispatcher;

    public ResumeUndispatchedRunnable(int classId, Object continuation, Object dispatcher, boolean unused) {
        this.$r8$classId = classId;
        this.continuation = continuation;
        this.dispatcher = dispatcher;
    }

    public ResumeUndispatchedRunnable(Object dispatcher, int classId, Object continuation) {
        this.$r8$classId = classId;
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    /**
     * Always builds kind 2, keeping the view in dispatcher and the animator in continuation, which
     * are the two values that branch reads.
     */
    public ResumeUndispatchedRunnable(View view, WindowInsetsAnimationCompat windowInsetsAnimationCompat, RealStrongMemoryCache cache, ValueAnimator valueAnimator) {
        this.$r8$classId = 2;
        this.dispatcher = view;
        this.continuation = valueAnimator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$r8$classId) {
            // Resumes the continuation directly on the current thread, with the executor
            // dispatcher as its context, instead of dispatching it again.
            case 0:
                ((CancellableContinuationImpl) this.continuation).resumeUndispatched((ExecutorCoroutineDispatcherImpl) this.dispatcher);
                return;
            // Here dispatcher holds the future and continuation holds the callback.
            case 1: {
                ListenableFuture listenableFuture = (ListenableFuture) this.dispatcher;
                FutureCallback futureCallback = (FutureCallback) this.continuation;
                // For trusted futures, a stored failure goes straight to onFailure without reading
                // the value.
                if (listenableFuture instanceof InternalFutureFailureAccess) {
                    AbstractFuture abstractFuture = (AbstractFuture) ((InternalFutureFailureAccess) listenableFuture);
                    Throwable failure = null;
                    if (abstractFuture instanceof AbstractFuture$Trusted) {
                        Object value = abstractFuture.value;
                        if (value instanceof AbstractFuture$Failure) {
                            failure = ((AbstractFuture$Failure) value).exception;
                        }
                    }
                    if (failure != null) {
                        futureCallback.onFailure(failure);
                        return;
                    }
                }
                Object done;
                // An ExecutionException is unwrapped to its cause before it reaches onFailure; any
                // other throwable is passed on unchanged.
                try {
                    done = TlsVersion$Companion.getDone(listenableFuture);
                } catch (ExecutionException e) {
                    futureCallback.onFailure(e.getCause());
                    return;
                } catch (Throwable e) {
                    futureCallback.onFailure(e);
                    return;
                }
                // onSuccess runs outside the try, so an exception it throws propagates out of run
                // instead of reaching onFailure.
                futureCallback.onSuccess(done);
                return;
            }
            case 2:
                WindowInsetsAnimationCompat$Impl21.dispatchOnStart((View) this.dispatcher);
                ((ValueAnimator) this.continuation).start();
                return;
            case 3: {
                // continuation holds the service implementation and dispatcher holds the session
                // token.
                MediaBrowserServiceCompat$MediaBrowserServiceImplApi26 mediaBrowserServiceImplApi26 = (MediaBrowserServiceCompat$MediaBrowserServiceImplApi26) this.continuation;
                ArrayList rootExtrasList = mediaBrowserServiceImplApi26.mRootExtrasList;
                MediaSessionCompat$Token sessionToken = (MediaSessionCompat$Token) this.dispatcher;
                // Each pending root extras bundle receives the token's extra binder under
                // extra_session_binder. The list is cleared even when there is no binder, so these
                // bundles are handled only once.
                if (!rootExtrasList.isEmpty()) {
                    IInterface extraBinder = sessionToken.getExtraBinder();
                    if (extraBinder != null) {
                        for (Bundle bundle : (ArrayList<Bundle>) rootExtrasList) {
                            bundle.putBinder("extra_session_binder", extraBinder.asBinder());
                        }
                    }
                    rootExtrasList.clear();
                }
                MediaBrowserService mediaBrowserService = mediaBrowserServiceImplApi26.mServiceFwk;
                // Throws NullPointerException at once if the framework service is null.
                mediaBrowserService.getClass();
                // The framework service receives the platform token held in mInner, not the compat
                // wrapper.
                mediaBrowserService.setSessionToken((MediaSession.Token) sessionToken.mInner);
                return;
            }
            // Logs the work id at debug level, then hands the spec to the immediate scheduler.
            case 4:
                Logger$LogcatLogger.get().debug(DelayedWorkTracker.TAG, "Scheduling work " + ((WorkSpec) this.dispatcher).id);
                ((DelayedWorkTracker) this.continuation).mImmediateScheduler.schedule((WorkSpec) this.dispatcher);
                return;
            case 5: {
                // continuation holds the foreground dispatcher and dispatcher holds the work spec
                // id string.
                SystemForegroundDispatcher systemForegroundDispatcher = (SystemForegroundDispatcher) this.continuation;
                Processor processor = systemForegroundDispatcher.mWorkManagerImpl.mProcessor;
                String workSpecId = (String) this.dispatcher;
                WorkSpec workSpec;
                // The worker lookup runs under the processor lock, and that lock is released
                // before the dispatcher's own lock is taken, so the two are never held together.
                synchronized (processor.mLock) {
                    WorkerWrapper workerWrapperUnsafe = processor.getWorkerWrapperUnsafe(workSpecId);
                    workSpec = workerWrapperUnsafe != null ? workerWrapperUnsafe.workSpec : null;
                }
                // Only running work that has constraints is tracked; unknown ids and unconstrained
                // specs are skipped.
                if (workSpec != null && workSpec.hasConstraints()) {
                    synchronized (systemForegroundDispatcher.mLock) {
                        // Both maps are keyed by the spec's generational id, and the job returned
                        // by listen is stored beside the spec.
                        systemForegroundDispatcher.mWorkSpecById.put(ImageLoaders.generationalId(workSpec), workSpec);
                        JobImpl listen = WorkConstraintsTrackerKt.listen(systemForegroundDispatcher.mConstraintsTracker, workSpec, (CoroutineDispatcher) systemForegroundDispatcher.mTaskExecutor.readyAsyncCalls, systemForegroundDispatcher);
                        systemForegroundDispatcher.mTrackedWorkSpecs.put(ImageLoaders.generationalId(workSpec), listen);
                    }
                }
                return;
            }
            // Runs one queued task; the finally block schedules the next one under syncLock even
            // if the task throws, so the serial queue keeps advancing.
            case 6:
                TransactionExecutor transactionExecutor = (TransactionExecutor) this.dispatcher;
                try {
                    ((Runnable) this.continuation).run();
                    return;
                } finally {
                    synchronized (transactionExecutor.syncLock) {
                        transactionExecutor.scheduleNext();
                    }
                }
            // The same as kind 0, but it resumes with an Android HandlerContext as the dispatcher.
            case 7:
                ((CancellableContinuationImpl) this.continuation).resumeUndispatched((HandlerContext) this.dispatcher);
                return;
            // The worker loop of a limited dispatcher: dispatcher holds the current task and
            // continuation holds the LimitedDispatcher.
            default: {
                int i = 0;
                LimitedDispatcher limitedDispatcher;
                CoroutineDispatcher coroutineDispatcher;
                while (true) {
                    try {
                        ((Runnable) this.dispatcher).run();
                    } catch (Throwable throwable) {
                        // A failing task is reported with an empty context, and the loop carries
                        // on to the next task.
                        JobKt.handleCoroutineException(throwable, EmptyCoroutineContext.INSTANCE);
                    }
                    limitedDispatcher = (LimitedDispatcher) this.continuation;
                    Runnable nextTask = limitedDispatcher.obtainTaskOrDeallocateWorker();
                    // null means obtainTaskOrDeallocateWorker found no task and gave up this
                    // worker, so run simply ends.
                    if (nextTask == null) {
                        return;
                    }
                    this.dispatcher = nextTask;
                    // After 16 tasks in a row, yield to the underlying dispatcher if it needs to dispatch
                    if (++i < 16) {
                        continue;
                    }
                    // i is never reset, so after the first 16 tasks isDispatchNeeded is asked
                    // after every further one; e.g. tasks 17, 18 and so on each trigger the check.
                    coroutineDispatcher = limitedDispatcher.dispatcher;
                    if (coroutineDispatcher.isDispatchNeeded(limitedDispatcher)) {
                        break;
                    }
                }
                // Re-submits this same runnable with the next task already in dispatcher, so that
                // task runs first when the worker resumes.
                coroutineDispatcher.dispatch(limitedDispatcher, this);
                return;
            }
        }
    }

    public String toString() {
        switch (this.$r8$classId) {
            case 1: {
                // Adds the callback as an unnamed value to the toString helper
                ImageLoader$Builder builder = new ImageLoader$Builder(ResumeUndispatchedRunnable.class.getSimpleName(), 17);
                SimpleSQLiteQuery valueHolder = new SimpleSQLiteQuery();
                ((SimpleSQLiteQuery) builder.options).bindArgs = valueHolder;
                builder.options = valueHolder;
                valueHolder.query = (FutureCallback) this.continuation;
                return builder.toString();
            }
            default:
                return super.toString();
        }
    }
}
