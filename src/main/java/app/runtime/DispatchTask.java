/*
 * Packs many unrelated posted callbacks into one Runnable. The constructor stores an integer kind
 * and a target object, and run() switches on kind, casts target to the type that branch expects
 * and performs one short action on it. Most branches act once. Kinds 4 and 24 repost this same
 * instance to keep an animation going, kind 2 loops until its thread is interrupted, and kind 22
 * drains a task queue guarded by its owner's lock. A target of the wrong type for its kind fails
 * with a ClassCastException when run, and a kind outside 0 to 28 finishes the target as an
 * activity.
 */
package app.runtime;

import J.N;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.core.view.W_2;
import androidx.lifecycle.C_2;

import app.actionbar.DialogClickListener;
import app.actionbar.SceneButtonClickListener;
import app.binding.ClientBinding;
import app.channel.ChannelSession;
import app.channel.ReconnectManager;
import app.connection.ConnectionState;
import app.emoji.EmojiMetadataRef;
import app.emoji.EmojiMetadataRepo;
import app.events.EventDispatcher;
import app.logging.LogSink;
import app.media.TaggedHolder;
import app.menu.PanelMenu;
import app.permission.PermissionChecker;
import app.popup.FullPopup;
import app.popup.PopupBase;
import app.progress.SweepDirection;
import app.request.RequestJob;
import app.resource.ResourceRef;
import app.scene.ScenePlayer;
import app.scene.SceneTrack;
import app.scroll.ScrollAnimator;
import app.scroll.ScrollCurve;
import app.sheet.SheetDragHelper;
import app.tasks.MultiTaskRunnable;

import com.alipay.sdk.app.H5PayActivity;
import com.bytedance.common.utility.Logger;
import com.lxj.xpopup.widget.HackyViewPager;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.tencent.bugly.proguard.ag;
import com.tencent.bugly.proguard.au;
import com.ttnet.org.chromium.base.PowerMonitor;
import com.ttnet.org.chromium.net.AndroidCellularSignalStrength;
import com.ttnet.org.chromium.net.NetworkChangeNotifier;
import com.ttnet.org.chromium.net.impl.A_2;
import com.ttnet.org.chromium.net.impl.CronetLibraryLoader;
import com.ttnet.org.chromium.net.impl.CronetUrlRequestContext;
import com.ttnet.org.chromium.net.impl.S_2;
import com.ttnet.org.chromium.net.impl.URLDispatch;
import com.ttnet.org.chromium.net.impl.U_2;
import com.ttnet.org.chromium.net.impl.V_2;

import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import me.xfans.lib.voicewaveview.VoiceWaveView;

import tnc.PingState;

public final class DispatchTask implements Runnable {
    /**
     * Chooses the branch taken by run() and is fixed at construction; the no-argument constructor
     * selects 12.
     */
    public final int kind;
    /**
     * Each branch casts and acts on this object. The no-argument constructor leaves it null, so a
     * caller must assign it before the task runs; otherwise the kind 12 branch hits a null
     * dereference, which its catch block logs.
     */
    public Object target;

    public DispatchTask() {
        this.kind = 12;
    }

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only the server is kept, for kind 11; the handler argument is not stored.
     */
    public DispatchTask(com.bytedance.common.wschannel.server.b_2 server, com.bytedance.common.wschannel.server.h_2 handler) {
        this.kind = 11;
        this.target = server;
    }

    // Runs queued tasks one after another; if one fails, the rest is handed back to the executor.
    private final void drainQueue() {
        Runnable runnable;
        // Flag d on the owner records that a drain loop is active. Checking and setting it under
        // the lock on queue c stops a second drainer from starting while one is running.
        synchronized (((U_2) this.target).c) {
            if (((U_2) this.target).d) {
                return;
            }
            U_2 owner = (U_2) this.target;
            runnable = (Runnable) owner.c.pollFirst();
            ((U_2) this.target).d = runnable != null;
        }
        while (runnable != null) {
            try {
                runnable.run();
            } catch (Throwable error) {
                // On failure the flag is cleared before resubmitting the owner's drain runnable b,
                // so that new drain can claim the rest of the queue. A rejected submission is
                // ignored, and the original error is still rethrown.
                synchronized (((U_2) this.target).c) {
                    ((U_2) this.target).d = false;
                    try {
                        ((U_2) this.target).a.execute(((U_2) this.target).b);
                    } catch (RejectedExecutionException ignored) {
                    }
                }
                throw error;
            }
            // An empty poll sets d to false inside the same lock, which ends this drain and lets a
            // later one start.
            synchronized (((U_2) this.target).c) {
                U_2 owner = (U_2) this.target;
                runnable = (Runnable) owner.c.pollFirst();
                ((U_2) this.target).d = runnable != null;
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Activates every track and hands each pending adapter its snapshot exactly once,
                // dropping the adapter and its state afterwards. It then releases the job's
                // resource, if any, and detaches the job's owner.
                ScenePlayer scenePlayer = (ScenePlayer) this.target;
                for (SceneTrack sceneTrack : scenePlayer.tracks) {
                    sceneTrack.setActive(true);
                    com.netease.yunxin.artemis.ArtemisTask.a_2 trackCallback = sceneTrack.adapter;
                    if (trackCallback != null) {
                        trackCallback.u(sceneTrack.snapshot);
                        sceneTrack.adapter = null;
                        sceneTrack.adapterState = null;
                    }
                }
                RequestJob requestJob = scenePlayer.job;
                ResourceRef resourceRef = (ResourceRef) requestJob.resource;
                if (resourceRef != null) {
                    resourceRef.release();
                    requestJob.resource = null;
                }
                requestJob.owner = null;
                return;
            case 1:
                // Lowers the calling thread to background priority (10) before running the wrapped
                // runnable, so the work competes less with foreground threads.
                android.os.Process.setThreadPriority(10);
                ((Runnable) this.target).run();
                return;
            case 2:
                EmojiMetadataRepo emojiMetadataRepo = (EmojiMetadataRepo) this.target;
                emojiMetadataRepo.getClass();
                // This branch returns only when the thread is interrupted. Each pass blocks until a
                // reference is enqueued.
                while (true) {
                    try {
                        emojiMetadataRepo.process((EmojiMetadataRef) ((ReferenceQueue) emojiMetadataRepo.queue).remove());
                    } catch (InterruptedException ignored) {
                        // Restores the interrupt status that remove() cleared, so callers further
                        // up the thread can still see it.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            case 3:
                try {
                    // Errors from dispatching are logged and not rethrown, so the posting thread
                    // keeps running.
                    EventDispatcher.dispatchEvent((EventDispatcher) this.target);
                    return;
                } catch (Exception e) {
                    LogSink.logError(e);
                    return;
                }
            case 4:
                ScrollAnimator scrollAnimator = (ScrollAnimator) this.target;
                // Does nothing once running is false; the branch below clears it to stop the
                // repost cycle.
                if (scrollAnimator.running) {
                    ScrollCurve scrollCurve = scrollAnimator.curve;
                    // On the first frame after a start, the timestamps are recorded and velocity
                    // is reset. An endTime of -1 means no end yet, which passes the first test
                    // below.
                    if (scrollAnimator.needsStart) {
                        scrollAnimator.needsStart = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scrollCurve.startTime = currentAnimationTimeMillis;
                        scrollCurve.endTime = -1L;
                        scrollCurve.lastTime = currentAnimationTimeMillis;
                        scrollCurve.velocity = 0.5f;
                    }
                    // Continues while no end time is set, or until endTime plus delay has passed,
                    // and only while the animator allows it.
                    if ((scrollCurve.endTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scrollCurve.endTime + scrollCurve.delay) && scrollAnimator.canContinue()) {
                        View view = scrollAnimator.view;
                        // A one-time ACTION_CANCEL (action 3) is sent to the view so any touch
                        // gesture in progress ends before programmatic scrolling.
                        if (scrollAnimator.needsCancel) {
                            scrollAnimator.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            view.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // A lastTime of zero means the timing setup above never ran.
                        if (scrollCurve.lastTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                        float interpolate = scrollCurve.interpolate(currentAnimationTimeMillis2);
                        long elapsed = currentAnimationTimeMillis2 - scrollCurve.lastTime;
                        scrollCurve.lastTime = currentAnimationTimeMillis2;
                        // Distance is elapsed ms times 4t(1-t) times scale, where t is the
                        // interpolated value. The factor is 0 at t=0 and t=1 and peaks at 1 when
                        // t=0.5. For example, 16 ms with t=0.25 and scale 2 gives 16*0.75*2 = 24
                        // pixels, truncated to int.
                        scrollAnimator.scroller.scrollListBy((int) (elapsed * (interpolate * 4.0f + -4.0f * interpolate * interpolate) * scrollCurve.scale));
                        // Reading the map makes sure W_2 is initialized before posting.
                        WeakHashMap viewAnimatorMap = W_2.a;
                        // Reposting this same instance runs the branch again on the next animation
                        // frame, which forms the scroll loop.
                        view.postOnAnimation(this);
                        return;
                    }
                    scrollAnimator.running = false;
                    return;
                }
                return;
            case 5:
                ((SheetDragHelper) this.target).settleTo(0);
                return;
            case 6:
                PopupBase popupBase = (PopupBase) ((TaggedHolder) this.target).target;
                // Full-screen popups are left in place. Other popups slide their content back to
                // translationY 0 over 100 ms at constant speed.
                if (!(popupBase instanceof FullPopup)) {
                    popupBase.getPopupContentView().animate().translationY(0.0f).setInterpolator(new LinearInterpolator()).setDuration(100L).start();
                    return;
                }
                return;
            case 7:
                Object pendingValue;
                // Swaps f for the static k while holding lock a, so each stored value is taken
                // only once. The old value is then passed to g outside the lock.
                synchronized (((C_2) this.target).a) {
                    pendingValue = ((C_2) this.target).f;
                    ((C_2) this.target).f = C_2.k;
                }
                ((C_2) this.target).g(pendingValue);
                return;
            case 8:
                HackyViewPager hackyViewPager = (HackyViewPager) this.target;
                hackyViewPager.setScrollState(0);
                hackyViewPager.populate();
                return;
            case 9:
                com.bumptech.glide.o_2 glideTarget = (com.bumptech.glide.o_2) this.target;
                glideTarget.c.l(glideTarget);
                return;
            case 10:
                PingState pingState = (PingState) this.target;
                // getAndSet(false) clears the timeout flag atomically, so one timeout leads to at
                // most one reconnect even if this task runs twice.
                if (((AtomicBoolean) pingState.timedOut).getAndSet(false)) {
                    Logger.d("WsChannelSdk_ok", "Compensate for ping timeout, prepare to reconnect");
                    com.netease.yunxin.artemis.ArtemisTask.a_2 pingCallback = (com.netease.yunxin.artemis.ArtemisTask.a_2) pingState.adapter;
                    if (pingCallback != null) {
                        ReconnectManager.reconnect((ReconnectManager) pingCallback.b);
                        return;
                    }
                    return;
                }
                return;
            case 11:
                com.bytedance.common.wschannel.server.b_2 server = (com.bytedance.common.wschannel.server.b_2) this.target;
                server.d.getClass();
                Map emptyMap = Collections.emptyMap();
                server.h.getClass();
                if (emptyMap != null) {
                    for (com.bytedance.common.wschannel.app.a_2 channelApp : (Collection<com.bytedance.common.wschannel.app.a_2>) emptyMap.values()) {
                        if (channelApp != null) {
                            server.d(channelApp);
                            server.c(98);
                        }
                    }
                    return;
                }
                return;
            case 12:
                try {
                    // Times the wrapped task and logs the duration only when debug logging is on.
                    // Any Throwable is logged with the thread name and swallowed, so the executing
                    // thread is not killed.
                    long currentTimeMillis = System.currentTimeMillis();
                    ((com.bytedance.common.wschannel.utils.c_2) this.target).run();
                    if (Logger.debug()) {
                        Logger.d("b", "Task execute time: " + (System.currentTimeMillis() - currentTimeMillis));
                        return;
                    }
                    return;
                } catch (Throwable error) {
                    Logger.e("b", "thread " + Thread.currentThread().getName() + " exception", error);
                    return;
                }
            case 13:
                ag.c((List) this.target);
                return;
            case 14:
                au.a((au) this.target);
                return;
            case 15:
                // Acts only while the static o_2.d is true, and clears it first, so repeated runs
                // do nothing until it is set again. It also stops early when the target's b is
                // null.
                if (com.ttnet.org.chromium.base.o_2.d) {
                    com.ttnet.org.chromium.base.o_2.d = false;
                    if (((com.ttnet.org.chromium.base.o_2) this.target).b == null) {
                        return;
                    }
                    Context context = com.ttnet.org.chromium.base.i_2.a;
                    // The broadcast is sent only when the permission check passes, and is limited
                    // to package PowerMonitor.i when that is non-empty. A send failure is printed
                    // and does not prevent the native call that follows.
                    if (PermissionChecker.hasPermission(context)) {
                        Intent intent = new Intent();
                        intent.setAction(PowerMonitor.f);
                        if (!TextUtils.isEmpty(PowerMonitor.i)) {
                            intent.setPackage(PowerMonitor.i);
                        }
                        try {
                            context.sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    N.MBffe1lF();
                    return;
                }
                return;
            case 16:
                new com.ttnet.org.chromium.net.a_2((AndroidCellularSignalStrength) this.target);
                return;
            case 17:
                NetworkChangeNotifier networkChangeNotifier = (NetworkChangeNotifier) this.target;
                networkChangeNotifier.b(networkChangeNotifier.d, networkChangeNotifier.getCurrentDefaultNetId());
                return;
            case 18:
                com.ttnet.org.chromium.net.i_2 networkState = (com.ttnet.org.chromium.net.i_2) this.target;
                // When flag l is set, this run is skipped and the flag is cleared; only a run with
                // l unset passes e() to b.
                if (networkState.l) {
                    networkState.l = false;
                    return;
                } else {
                    networkState.b(networkState.e());
                    return;
                }
            case 19:
                // The library loader and the power monitor are set up before the native call,
                // which then runs while holding the context's lock a.
                CronetLibraryLoader.a();
                PowerMonitor.l = ((CronetUrlRequestContext) this.target).E;
                PowerMonitor.a();
                synchronized (((CronetUrlRequestContext) this.target).a) {
                    N.Mdu$OLLN(((CronetUrlRequestContext) this.target).d, (CronetUrlRequestContext) this.target);
                }
                return;
            case 20:
                ((URLDispatch) this.target).d.b = false;
                return;
            case 21:
                // Unwraps the request info held by the multi-task wrapper and submits a new
                // RequestJob built from its dispatcher, arguments and string.
                V_2 requestInfo = (V_2) ((MultiTaskRunnable) this.target).target;
                S_2 dispatcher = requestInfo.a;
                A_2 requestArgs = requestInfo.m;
                String str = requestInfo.n;
                dispatcher.getClass();
                dispatcher.c(new RequestJob(dispatcher, requestArgs, str, 17, false));
                return;
            case 22:
                drainQueue();
                return;
            case 23:
                Logger.d("WsChannelSdk_ok", "----------onClosing--------");
                ((ChannelSession) this.target).closer.close(6);
                return;
            case 24:
                VoiceWaveView voiceWaveView = (VoiceWaveView) this.target;
                // Moves the last wave to the front and redraws. It then reposts itself on handler
                // m after getDuration() ms, so the waves keep rotating until this callback is
                // removed from that handler.
                voiceWaveView.getBodyWaveList().addFirst(voiceWaveView.getBodyWaveList().pollLast());
                voiceWaveView.invalidate();
                voiceWaveView.m.postDelayed(this, voiceWaveView.getDuration());
                return;
            case 25:
                CircularProgressBar circularProgressBar = (CircularProgressBar) this.target;
                // Acts only in indeterminate mode. It schedules A again in 1500 ms and picks the
                // sweep direction from e(y). When e(y) holds, progress is animated toward 0 and
                // the direction is TO_LEFT; otherwise progress goes toward the maximum and the
                // direction is TO_RIGHT.
                if (circularProgressBar.getIndeterminateMode()) {
                    Handler handler = circularProgressBar.b;
                    if (handler != null) {
                        handler.postDelayed(circularProgressBar.A, 1500L);
                    }
                    CircularProgressBar.a(circularProgressBar, CircularProgressBar.e(circularProgressBar.y) ? SweepDirection.TO_LEFT : SweepDirection.TO_RIGHT);
                    if (CircularProgressBar.e(circularProgressBar.y)) {
                        CircularProgressBar.h(circularProgressBar, 0.0f, 12);
                        return;
                    } else {
                        CircularProgressBar.h(circularProgressBar, circularProgressBar.getProgressMax(), 12);
                        return;
                    }
                }
                return;
            case 26:
                DialogClickListener dialogClickListener = (DialogClickListener) this.target;
                SceneButtonClickListener sceneButtonClickListener = dialogClickListener.buttonListener;
                Menu menu = dialogClickListener.getMenu();
                PanelMenu panelMenu = menu instanceof PanelMenu ? (PanelMenu) menu : null;
                // Updates are suspended while the menu is rebuilt and resumed in finally, even if
                // a callback throws. A menu that is not a PanelMenu is rebuilt without suspension.
                if (panelMenu != null) {
                    panelMenu.suspendUpdates();
                }
                try {
                    menu.clear();
                    // If either creating or preparing the panel reports false, the menu is cleared
                    // again so no partly built items remain.
                    if (!sceneButtonClickListener.onCreatePanelMenu(0, menu) || !sceneButtonClickListener.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                    return;
                } finally {
                    if (panelMenu != null) {
                        panelMenu.resumeUpdates();
                    }
                }
            case 27:
                ClientBinding clientBinding = (ClientBinding) this.target;
                // The client's Messenger binder is the key removed from the service's client
                // collection.
                clientBinding.service.clients.remove(((Messenger) clientBinding.connection.messenger).getBinder());
                return;
            case 28:
                ConnectionState connectionState = (ConnectionState) this.target;
                connectionState.listener = null;
                connectionState.notifyChanged(true);
                return;
            default:
                ((H5PayActivity) this.target).finish();
                return;
        }
    }
}
