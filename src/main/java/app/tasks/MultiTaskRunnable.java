package app.tasks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.WebView;

import app.concurrent.NamedThreadFactory;
import app.runtime.DispatchTask;
import app.dispatch.CallbackTask;
import app.download.ResourceCallback;
import app.download.ResourceLoader;
import app.report.ReportClient;
import app.text.TypefaceCallback;
import app.fonts.TypefaceRequest;
import app.function.ResultConsumer;
import app.startup.ProcessState;
import app.util.Initializer;
import app.render.DrawListener;
import app.holder.ResourceHolder;
import app.threading.ThreadConfig;
import app.ws.ClientHolder;
import app.ws.SdkUtils;
import app.connectivity.NetworkUtils;

import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.WsChannelSettings;
import com.bytedance.common.wschannel.channel.IWsChannelClient;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.download.library.ResourceRequest;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.crash.anr.TraceFileHelper;
import com.tencent.bugly.proguard.I_2;
import com.tencent.bugly.proguard.ai;
import com.tencent.bugly.proguard.al;
import com.tencent.bugly.proguard.aq;
import com.tencent.bugly.proguard.ay;
import com.ttnet.org.chromium.net.impl.CronetUrlRequest;
import com.ttnet.org.chromium.net.impl.CronetUrlRequestContext;
import com.ttnet.org.chromium.net.impl.F_2;
import com.ttnet.org.chromium.net.impl.L_2;
import com.ttnet.org.chromium.net.impl.M_2;
import com.ttnet.org.chromium.net.impl.N;
import com.ttnet.org.chromium.net.impl.U_2;
import com.ttnet.org.chromium.net.impl.V_2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/** Runnable whose work is selected by {@code type}. */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the branch of run() that executes. Values 0 through 28 each have their own branch,
     * and any other value falls to the default branch, which casts target to ClientHolder and
     * payload to String.
     */
    public final int type;
    /**
     * Left non-final because branch 22 clears it after taking the ByteBuffer out, so the runnable
     * stops holding the buffer once the callback has it.
     */
    public Object payload;
    /**
     * The object each branch acts on. Its runtime class must match the cast in the selected
     * branch, otherwise run() fails with a ClassCastException.
     */
    public final Object target;

    /**
     * General constructor: the caller picks the branch through kind and must supply a target and
     * payload of the types that branch casts to.
     */
    public MultiTaskRunnable(int kind, Object payload, Object target) {
        this.type = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Always selects branch 8 with the loader as target and the url as payload. The tag, label,
     * note and time arguments are accepted but not stored anywhere.
     */
    public MultiTaskRunnable(ResourceLoader loader, String url, String tag, String label, String note, long time) {
        this.type = 8;
        this.target = loader;
        this.payload = url;
    }

    /**
     * Selects branch 22 but leaves payload null. Since the field is public, the ByteBuffer that
     * branch 22 reads has to be assigned before run(), or a null buffer is passed on to the
     * callback.
     */
    public MultiTaskRunnable(CronetUrlRequest request) {
        this.type = 22;
        this.target = request;
    }

    /**
     * Takes target before payload, the reverse of the first constructor's order. The flag argument
     * is ignored.
     */
    public MultiTaskRunnable(Object target, Object payload, boolean flag, int kind) {
        this.type = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Each branch casts target and payload to the types it expects and then returns. None of
        // them loops back into the switch.
        switch (this.type) {
            case 0:
                ((ActivityLifecycleCallback) this.payload).token = this.target;
                return;
            case 1:
                ((Application) this.target).unregisterActivityLifecycleCallbacks((ActivityLifecycleCallback) this.payload);
                return;
            case 2:
                try {
                    // Uses the reflective stop method that accepts a reason string when it was
                    // found. Otherwise it falls back to stopMethod with only the payload and
                    // false; stopMethod must then be non-null, or the NullPointerException lands
                    // in the RuntimeException handler below.
                    Method method = ActivityRecreateCompat.stopWithReasonMethod;
                    if (method != null) {
                        method.invoke(this.target, this.payload, Boolean.FALSE, "AppCompat recreation");
                        return;
                    } else {
                        ActivityRecreateCompat.stopMethod.invoke(this.target, this.payload, Boolean.FALSE);
                        return;
                    }
                } catch (RuntimeException e) {
                    // Only an exception whose class is exactly RuntimeException and whose message
                    // starts with "Unable to stop" is rethrown. Subclasses, null messages and
                    // other texts are silently dropped, so the caller sees only that one failure.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable th) {
                    // Any other Throwable, including reflection errors, is logged and swallowed.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                    return;
                }
            case 3: {
                NamedThreadFactory namedThreadFactory = (NamedThreadFactory) this.target;
                // For threads flagged daemon, a StrictMode policy with detectNetwork and
                // penaltyDeath is installed on the current thread before the payload runs. Any
                // network access inside the payload then kills the process instead of merely being
                // reported.
                if (namedThreadFactory.daemon) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) this.payload).run();
                    return;
                } catch (Throwable th2) {
                    // Calling getClass here does nothing except dereference strategy.
                    namedThreadFactory.strategy.getClass();
                    // Level 6 is Log.ERROR. The throwable is logged only if that level is enabled
                    // for the tag, and it is never rethrown, so the worker thread survives.
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", th2);
                        return;
                    }
                    return;
                }
            }
            case 4:
                try {
                    // Makes a blocking report call and stores the outcome in the static
                    // lastResult. Every instance shares that field, so when several reports run at
                    // once, the one that finishes last decides what it holds.
                    ReportClient.lastResult = ((DataReportService) ((ReportClient) this.target).service).reportData((DataReportRequest) this.payload);
                    return;
                } catch (Throwable th3) {
                    // On any failure a fresh result marked unsuccessful replaces lastResult. Its
                    // resultCode is a fixed prefix followed by the full printed stack trace of the
                    // error.
                    ReportClient.lastResult = new DataReportResult();
                    ReportClient.lastResult.success = false;
                    StringWriter stringWriter = new StringWriter();
                    th3.printStackTrace(new PrintWriter(stringWriter));
                    ReportClient.lastResult.resultCode = "static data rpc upload error, " + stringWriter.toString();
                    StringWriter stringWriter2 = new StringWriter();
                    th3.printStackTrace(new PrintWriter(stringWriter2));
                    stringWriter2.toString();
                    return;
                }
            case 5: {
                // Hands the loaded Typeface (target) to the request's callback. If the request has
                // no callback, the typeface is simply dropped.
                TypefaceCallback typefaceCallback = ((TypefaceRequest) this.payload).callback;
                if (typefaceCallback != null) {
                    typefaceCallback.onTypefaceLoaded((Typeface) this.target);
                    return;
                }
                return;
            }
            case 6:
                ((ResultConsumer) this.payload).accept(this.target);
                return;
            case 7: {
                // Calling getClass on the instance only dereferences it.
                ProcessState processState = ProcessState.getInstance();
                processState.getClass();
                // Initializer.init() returns before mationReady is set, so within this thread the
                // flag is raised only after initialization finished.
                Initializer.init();
                // After the flag is set, the draw info is marked active, the payload is removed as
                // an OnDrawListener from the view's tree observer, and the pending list is
                // emptied.
                processState.mationReady.set(true);
                ((DrawListener) this.target).info.active = true;
                ((DrawListener) this.target).view.getViewTreeObserver().removeOnDrawListener((DrawListener) this.payload);
                ((DrawListener) this.target).info.pending.clear();
                return;
            }
            case 8: {
                ResourceLoader resourceLoader = (ResourceLoader) this.target;
                // The download is skipped entirely when the activity has been collected or is
                // finishing, and nothing is recorded in that case.
                Reference<Activity> reference = resourceLoader.activityRef;
                if (reference.get() == null || reference.get().isFinishing()) {
                    return;
                }
                String str = (String) this.payload;
                // The request is built and put in requests under its url before any network check.
                // A download that ends up waiting for user confirmation therefore still has an
                // entry.
                ResourceRequest createRequest = resourceLoader.createRequest(str);
                resourceLoader.requests.put(str, createRequest);
                // Cached resources skip the network check and go straight to startDownload below.
                if (!resourceLoader.isCached(str)) {
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) resourceLoader.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    // On these mobile network subtypes the user is asked before the download starts
                    if (activeNetworkInfo != null && activeNetworkInfo.getType() == 0) {
                        int subtype = activeNetworkInfo.getSubtype();
                        // Worked example: subtype 13 lies in 12..15, so the user is asked first.
                        // Subtypes 7 to 11, or any subtype on a non-mobile connection, fall
                        // through to an immediate download.
                        if ((subtype >= 1 && subtype <= 6) || (subtype >= 12 && subtype <= 15)) {
                            Activity activity = reference.get();
                            if (activity != null && !activity.isFinishing()) {
                                ResourceCallback callback = (ResourceCallback) resourceLoader.callbackRef.get();
                                if (callback != null) {
                                    // The callback receives the url and a CallbackTask of kind 1
                                    // carrying the url and the loader. No download is started
                                    // here.
                                    callback.confirm(str, new CallbackTask(1, str, resourceLoader));
                                    return;
                                }
                            }
                            // If the activity has gone or no callback is registered, this return
                            // leaves the resource undownloaded even though its request was stored
                            // above.
                            return;
                        }
                    }
                }
                // Reached for cached resources, when there is no active network, on non-mobile
                // networks, and on mobile subtypes outside the two ranges.
                resourceLoader.startDownload(str);
                return;
            }
            case 9:
                ((WebView) ((ResourceHolder) this.target).view).loadUrl((String) this.payload);
                return;
            case 10: {
                String str2 = (String) this.payload;
                ((ReportClient) this.target).setTag(str2);
                return;
            }
            case 11: {
                androidx.recyclerview.widget.f_2 update = (androidx.recyclerview.widget.f_2) this.target;
                androidx.recyclerview.widget.i_2 differ = update.e;
                // The update is applied only while differ.g still equals update.c. Otherwise the
                // diff result is discarded and the differ is left untouched.
                if (differ.g == update.c) {
                    List list = differ.f;
                    // The new list from update.b is stored raw in differ.e and as an unmodifiable
                    // view in differ.f. The previous differ.f is kept in list so it can be passed
                    // to differ.a together with update.d after diffResult.a has run.
                    List unmodifiableList = Collections.unmodifiableList(differ.e = update.b);
                    androidx.recyclerview.widget.v_2 diffResult = (androidx.recyclerview.widget.v_2) this.payload;
                    differ.f = unmodifiableList;
                    diffResult.a(differ.a);
                    differ.a(list, update.d);
                    return;
                }
                return;
            }
            case 12: {
                // This check sits outside the try below, so for every what except 1 a null h
                // throws out of run() instead of being caught.
                if (((Message) this.payload).what != 1) {
                    Objects.requireNonNull(((com.bytedance.common.wschannel.server.b_2) this.target).h);
                }
                com.bytedance.common.wschannel.server.b_2 channelService = (com.bytedance.common.wschannel.server.b_2) this.target;
                Message message = (Message) this.payload;
                try {
                    // Codes 0 to 4 and 9 each have their own branch, codes 5 and 10 share the send
                    // branch, and every other code is ignored.
                    int what = message.what;
                    if (what == 0) {
                        // The bundle needs a class loader that can find the app's Parcelable
                        // classes before getParcelable unmarshals them. Without one, reading the
                        // custom type fails.
                        message.getData().setClassLoader(com.bytedance.common.wschannel.model.g_2.class.getClassLoader());
                        Parcelable parcelable = message.getData().getParcelable("ws_app");
                        if (parcelable instanceof com.bytedance.common.wschannel.app.a_2) {
                            // Only a parcel of the expected class is passed to d, and c(99) is
                            // then called. Any other parcel is ignored.
                            channelService.d((com.bytedance.common.wschannel.app.a_2) parcelable);
                            channelService.c(99);
                        }
                    } else if (what == 1) {
                        message.getData().setClassLoader(com.bytedance.common.wschannel.model.g_2.class.getClassLoader());
                        Parcelable parcelable2 = message.getData().getParcelable("ws_app");
                        if (parcelable2 instanceof com.bytedance.common.wschannel.model.e_2) {
                            // Stopping a channel follows this order: drop its id from f.a, take
                            // its client out of f.b under the c lock, destroy that client, drop
                            // the id from f.c, and finally post message 8 with the client after
                            // one second.
                            int channelId = ((com.bytedance.common.wschannel.model.e_2) parcelable2).a;
                            channelService.f.a.remove(Integer.valueOf(channelId));
                            com.bytedance.common.wschannel.server.i_2 connectionHandler = channelService.d;
                            ConcurrentHashMap concurrentHashMap = channelService.f.a;
                            Objects.requireNonNull(connectionHandler);
                            IWsChannelClient client;
                            synchronized (channelService.c) {
                                client = (IWsChannelClient) channelService.f.b.remove(Integer.valueOf(channelId));
                            }
                            // The client may be null if no channel was open under this id. Destroy
                            // is then skipped, but message 8 is still posted with a null object.
                            if (client != null) {
                                if (Logger.debug()) {
                                    Logger.d("WsChannelService", "stopConnection,channelId = " + channelId);
                                }
                                client.destroy();
                            }
                            channelService.f.c.remove(Integer.valueOf(channelId));
                            channelService.a.sendMessageDelayed(channelService.a.obtainMessage(8, client), 1000L);
                        }
                    } else if (what == 2) {
                        int appState = message.arg1;
                        if (Logger.debug()) {
                            Logger.d("WsChannelService", "appState = " + appState);
                        }
                        boolean appActive;
                        // Only an arg1 of 1 counts as active. Any other value, including 0, marks
                        // the app inactive, while clients still receive the raw arg1.
                        if (appState == 1) {
                            appActive = true;
                        } else {
                            appActive = false;
                        }
                        channelService.i = appActive;
                        Objects.requireNonNull(channelService.e_4);
                        Objects.requireNonNull(channelService.h);
                        Collection<IWsChannelClient> collection = (Collection<IWsChannelClient>) channelService.f.b.values();
                        // When state reporting is enabled, the bytes from b() are computed once
                        // and sent to every client. Each send has its own catch, so one failing
                        // client does not stop the others.
                        if (WsChannelSettings.inst(channelService.b).isReportAppStateEnable()) {
                            byte[] stateBytes = channelService.b();
                            for (IWsChannelClient iWsChannelClient : collection) {
                                try {
                                    iWsChannelClient.sendMessage(stateBytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Every non-null client is then told the raw state, whether or not
                        // reporting was enabled.
                        for (IWsChannelClient iWsChannelClient2 : (Collection<IWsChannelClient>) channelService.f.b.values()) {
                            if (iWsChannelClient2 != null) {
                                iWsChannelClient2.onAppStateChanged(appState);
                            }
                        }
                        return;
                    } else if (what == 3) {
                        // The arg1 value is forwarded unchanged to each non-null client. Branch 14
                        // below produces values 1 to 4 in this message shape.
                        int networkState = message.arg1;
                        if (Logger.debug()) {
                            Logger.d("WsChannelService", "networkState = " + networkState);
                        }
                        Objects.requireNonNull(channelService.e_4);
                        Objects.requireNonNull(channelService.h);
                        for (IWsChannelClient iWsChannelClient3 : (Collection<IWsChannelClient>) channelService.f.b.values()) {
                            if (iWsChannelClient3 != null) {
                                iWsChannelClient3.onNetworkStateChanged(networkState);
                            }
                        }
                    } else if (what == 4) {
                        message.getData().setClassLoader(com.bytedance.common.wschannel.model.g_2.class.getClassLoader());
                        Parcelable parcelable4 = message.getData().getParcelable("ws_app");
                        if (parcelable4 instanceof com.bytedance.common.wschannel.app.a_2) {
                            // Only a parcel of the expected class is handed to channelService.a.
                            channelService.a((com.bytedance.common.wschannel.app.a_2) parcelable4);
                        }
                        return;
                    } else if (what != 5 && what != 10) {
                        if (what == 9) {
                            // Broadcasts the current connection entries as a parcelable list in an
                            // intent, sent through the holder stored in connectionState.d.
                            com.bytedance.common.wschannel.server.j connectionState = channelService.e_4;
                            Objects.requireNonNull(connectionState);
                            Intent intent = new Intent();
                            intent.setAction("com.bytedance.article.wschannel.syncconnectstate");
                            intent.putParcelableArrayListExtra("connection", new ArrayList<>(((com.bytedance.common.wschannel.server.a_2) connectionState.b).c.values()));
                            ((ResourceHolder) connectionState.d).sendIntent(intent);
                            return;
                        }
                        return;
                    } else {
                        // what == 10 is the delayed retry of a failed send
                        boolean isRetry = message.what == 10;
                        // The message to send sits under the "payload" key and needs the loader of
                        // the WsChannelMsg class, unlike the "ws_app" branches above.
                        message.getData().setClassLoader(WsChannelMsg.class.getClassLoader());
                        Parcelable parcelable3 = message.getData().getParcelable("payload");
                        if (parcelable3 instanceof WsChannelMsg) {
                            boolean sent = false;
                            WsChannelMsg wsChannelMsg = (WsChannelMsg) parcelable3;
                            // A sequence id of zero or less is replaced from the shared counter g.
                            // For example, with g at 41 the message gets 42, and ids already
                            // positive are kept.
                            if (wsChannelMsg.getSeqId() <= 0) {
                                wsChannelMsg.setSeqId(channelService.g.incrementAndGet());
                            }
                            int channelId = wsChannelMsg.getChannelId();
                            // f.b is keyed by Integer. The int channel id autoboxes here, so the
                            // lookup matches entries removed with Integer.valueOf above.
                            IWsChannelClient iWsChannelClient4 = (IWsChannelClient) channelService.f.b.get(channelId);
                            if (isRetry) {
                                Logger.d("WsChannelService", "retry send msg");
                            }
                            if (iWsChannelClient4 != null) {
                                Objects.requireNonNull(com.bytedance.common.wschannel.converter.a_2.a);
                                sent = iWsChannelClient4.sendMessage(com.bytedance.common.wschannel.converter.b_2.b(wsChannelMsg));
                                long retryDelay = WsChannelSettings.inst(channelService.b).getRetryDelay();
                                // Only a first attempt that failed with a positive retry delay is
                                // copied and re-posted as what 10. Because a retry never re-posts
                                // itself, each message gets at most one retry.
                                if (!sent && !isRetry && retryDelay > 0) {
                                    Message obtain = Message.obtain(message);
                                    obtain.what = 10;
                                    channelService.a.sendMessageDelayed(obtain, retryDelay);
                                }
                                // The outcome is reported once per message. Example: a first send
                                // fails with a delay of 3000 ms, so nothing is reported now; the
                                // retry 3000 ms later reports true or false. A success, or a zero
                                // delay, reports immediately.
                                if (sent || retryDelay <= 0 || isRetry) {
                                    com.bytedance.common.wschannel.server.j stateListener = channelService.e_4;
                                    Objects.requireNonNull(stateListener);
                                    stateListener.a(wsChannelMsg, sent);
                                }
                            } else {
                                // With no client for the channel, failure is reported right away
                                // and no retry is scheduled.
                                com.bytedance.common.wschannel.server.j stateListener = channelService.e_4;
                                Objects.requireNonNull(stateListener);
                                stateListener.a(wsChannelMsg, false);
                            }
                            // Logs the send outcome, which stays false when no client existed.
                            if (Logger.debug()) {
                                Logger.d("WsChannelService", "send payload success = " + sent);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Throwable th4) {
                    // Any Throwable from the branches inside this try is printed and swallowed, so
                    // the dispatching thread keeps running.
                    th4.printStackTrace();
                    return;
                }
            }
            case 13: {
                // Sends the state bytes from the service's b() to the payload channel.
                byte[] stateBytes = ((com.bytedance.common.wschannel.server.b_2) this.target).b();
                ((com.bytedance.common.wschannel.channel.a_2) this.payload).sendMessage(stateBytes);
                return;
            }
            case 14: {
                int networkState;
                int networkState2;
                Context context = (Context) this.payload;
                com.bytedance.common.wschannel.server.k receiver = (com.bytedance.common.wschannel.server.k) this.target;
                try {
                    // Copies the current enable setting into the static k.d. If reading the
                    // setting throws, the previous value stays in effect.
                    boolean isEnable = WsChannelSettings.inst(context).isEnable();
                    if (isEnable != com.bytedance.common.wschannel.server.k.d) {
                        com.bytedance.common.wschannel.server.k.d = isEnable;
                    }
                } catch (Throwable th5) {
                }
                // Connectivity changes are forwarded only while k.d is true.
                if (com.bytedance.common.wschannel.server.k.d) {
                    try {
                        if (Logger.debug()) {
                            Logger.d("WsChannelReceiver", "ConnectivityReceiver");
                        }
                        boolean connected = NetworkUtils.isNetworkAvailable(context);
                        int networkType = NetworkUtils.getNetworkType(context);
                        // State mapping: not connected gives 2, network type 5 gives 3, type 1
                        // gives 1, and any other connected type gives 4. Each result is sent to
                        // handleMsg as what 3 with the state in arg1.
                        if (!connected) {
                            networkState2 = 2;
                        } else if (5 == networkType) {
                            networkState2 = 3;
                        } else if (1 == networkType) {
                            networkState2 = 1;
                        } else {
                            networkState = 4;
                            Message obtain2 = Message.obtain();
                            obtain2.what = 3;
                            obtain2.arg1 = networkState;
                            receiver.a.handleMsg(obtain2);
                            return;
                        }
                        networkState = networkState2;
                        Message obtain22 = Message.obtain();
                        obtain22.what = 3;
                        obtain22.arg1 = networkState;
                        receiver.a.handleMsg(obtain22);
                        return;
                    } catch (Exception e2) {
                        // Any exception while reading the network state drops this change
                        // silently.
                        return;
                    }
                }
                return;
            }
            case 15:
                // A priority of 10 is Process.THREAD_PRIORITY_BACKGROUND. It is applied to the
                // current thread before the payload runs and is not restored afterwards.
                Process.setThreadPriority(10);
                try {
                    ((Runnable) this.payload).run();
                    return;
                } catch (Throwable th6) {
                    // Failures are logged with the thread name taken from the config and are not
                    // rethrown, so the thread survives a failing task.
                    Logger.e("b", "WsThreadFactory error when running in thread " + (String) ((ThreadConfig) this.target).threadName, th6);
                    return;
                }
            case 16:
                ((Runnable) this.payload).run();
                // ai.b runs only after the payload returns normally, and only while holding the
                // monitor returned by ai.a. If the payload throws, ai.b is skipped.
                synchronized (ai.a((ai) this.target)) {
                    ai.b((ai) this.target);
                }
                return;
            case 17:
                try {
                    al.a(aq.b().getClass(), "Register broadcast receiver of Bugly.");
                    aq lock = (aq) this.payload;
                    synchronized (lock) {
                        // Calls registerReceiver on what aq.b(target) returns, passing aq.b() as
                        // the receiver, aq.a(target) as the filter and a required sender
                        // permission. The call is made while holding the payload's monitor, and a
                        // null handler means delivery on the main thread.
                        aq.b((aq) this.target).registerReceiver(aq.b(), aq.a((aq) this.target), "com.tencent.bugly.BuglyBroadcastReceiver.permission", null);
                    }
                    return;
                } catch (Throwable th7) {
                    th7.printStackTrace();
                    return;
                }
            case 18: {
                ay anrHandler = ((I_2) this.target).b;
                String tracePath = (String) this.payload;
                // Nothing happens unless anrHandler.a(true) returns true.
                if (anrHandler.a(true)) {
                    try {
                        al.c("read trace first dump for create time!");
                        TraceFileHelper.a_2 readFirstDumpInfo = TraceFileHelper.readFirstDumpInfo(tracePath, false);
                        long dumpTime = -1;
                        // A dump time of -1 marks it as unknown. For example, when no first-dump
                        // info can be read, the current time is used instead.
                        if (readFirstDumpInfo != null) {
                            dumpTime = readFirstDumpInfo.c;
                        }
                        if (dumpTime == -1) {
                            al.d("trace dump fail could not get time!");
                            dumpTime = System.currentTimeMillis();
                        }
                        // anrHandler.a(dumpTime, tracePath) is called only when
                        // anrHandler.a(dumpTime) returns false.
                        if (!anrHandler.a(dumpTime)) {
                            anrHandler.a(dumpTime, tracePath);
                            return;
                        }
                        return;
                    } catch (Throwable th8) {
                        // The stack trace is printed only when al.a returns false for the
                        // throwable. The class name is logged in every case.
                        if (!al.a(th8)) {
                            th8.printStackTrace();
                        }
                        al.e("handle anr error %s", th8.getClass().toString());
                        return;
                    }
                }
                return;
            }
            case 19:
                // Passes the payload Context and the target strategy to s_2.b.
                com.tencent.bugly.proguard.s_2.b((Context) this.payload, (BuglyStrategy) this.target);
                return;
            case 20: {
                CronetUrlRequest cronetUrlRequest = (CronetUrlRequest) this.target;
                try {
                    // Hands the payload to callback b together with the request and its x field,
                    // then calls E. If b throws, E is skipped and the exception is only logged.
                    cronetUrlRequest.i.b(cronetUrlRequest, cronetUrlRequest.x, (com.ttnet.org.chromium.net.t_2) this.payload);
                    CronetUrlRequest.E(cronetUrlRequest);
                    return;
                } catch (Exception e3) {
                    Object[] args = {e3};
                    HashSet set = CronetUrlRequestContext.N_2;
                    android.support.v4.media.session.b_2.g("CronetUrlRequestContext", "Exception in onFailed method", args);
                    return;
                }
            }
            case 21: {
                ((CronetUrlRequest) this.target).C();
                CronetUrlRequest cronetUrlRequest2;
                synchronized (((CronetUrlRequest) this.target).e_4) {
                    if (((CronetUrlRequest) this.target).G()) {
                        return;
                    }
                    cronetUrlRequest2 = (CronetUrlRequest) this.target;
                    cronetUrlRequest2.d = true;
                }
                try {
                    cronetUrlRequest2.i.c(cronetUrlRequest2, cronetUrlRequest2.x, (String) this.payload);
                    return;
                } catch (Exception e4) {
                    // Exceptions from the callback are handed to y with the request instead of
                    // being thrown.
                    CronetUrlRequest.y((CronetUrlRequest) this.target, e4);
                    return;
                }
            }
            case 22: {
                ((CronetUrlRequest) this.target).C();
                ByteBuffer byteBuffer = (ByteBuffer) this.payload;
                // The payload is cleared before the callback runs, so this runnable no longer
                // holds the buffer. It follows the same C(), lock, G() and d sequence as branch
                // 21.
                this.payload = null;
                try {
                    CronetUrlRequest cronetUrlRequest3;
                    synchronized (((CronetUrlRequest) this.target).e_4) {
                        if (((CronetUrlRequest) this.target).G()) {
                            return;
                        }
                        cronetUrlRequest3 = (CronetUrlRequest) this.target;
                        cronetUrlRequest3.d = true;
                    }
                    cronetUrlRequest3.i.e(cronetUrlRequest3, cronetUrlRequest3.x, byteBuffer);
                    return;
                } catch (Exception e5) {
                    CronetUrlRequest.y((CronetUrlRequest) this.target, e5);
                    return;
                }
            }
            case 23:
                ((F_2) this.payload).onRequestFinished((com.ttnet.org.chromium.net.impl.q_2) this.target);
                return;
            case 24:
                // The thread is renamed and its priority set from target.a before the payload
                // runs. Neither is restored afterwards, so later tasks on the same thread inherit
                // both.
                Thread.currentThread().setName("JavaCronetEngine");
                Process.setThreadPriority(((com.ttnet.org.chromium.net.impl.m_2) this.target).a);
                ((Runnable) this.payload).run();
                return;
            case 25: {
                // The thread's previous stats tag is saved so the finally block can restore it.
                // For example, with a previous tag of 0 and b = 42, traffic from the payload is
                // counted under 42, then the tag goes back to 0 even if the payload throws.
                int threadStatsTag = TrafficStats.getThreadStatsTag();
                L_2 threadConfig = (L_2) this.target;
                TrafficStats.setThreadStatsTag(threadConfig.b);
                boolean tagSocket = threadConfig.c;
                // The extra tagging through w_2 is applied only when c is set, and the finally
                // block undoes it only in that same case.
                if (tagSocket) {
                    com.ttnet.org.chromium.net.w_2.b(threadConfig.d);
                }
                try {
                    ((Runnable) this.payload).run();
                    return;
                } finally {
                    if (tagSocket) {
                        com.ttnet.org.chromium.net.w_2.a();
                    }
                    TrafficStats.setThreadStatsTag(threadStatsTag);
                }
            }
            case 26: {
                V_2 request = (V_2) this.target;
                U_2 executor = request.b;
                // Nothing runs on the current thread. This runnable is wrapped in N(0, this) and
                // then in M_2 of kind 1, and handed to the request's executor.
                M_2 task = new M_2(request, new N(0, this), 1);
                executor.execute(task);
                return;
            }
            case 27: {
                V_2 request2 = (V_2) this.target;
                String uri = URI.create(request2.k).resolve((String) this.payload).toString();
                request2.n = uri;
                // The resolved address becomes n and is also appended to e_4 before w is called
                // with a DispatchTask of kind 21 built from this runnable.
                request2.e_4.add(uri);
                request2.w(2, 3, new DispatchTask(21, this));
                return;
            }
            case 28: {
                m6.m_2 frame = (m6.m_2) this.payload;
                ClientHolder clientHolder = (ClientHolder) this.target;
                Logger.d("WsChannelSdk_ok", "----------onMessage--------");
                try {
                    // A failure in the SDK dispatch is printed and does not stop the frame from
                    // also being forwarded to the callback's client below.
                    SdkUtils.dispatchMessage(clientHolder.client, frame.m());
                } catch (Throwable th9) {
                    th9.printStackTrace();
                }
                N n = clientHolder.client.callback;
                if (n != null) {
                    Logger.d("WsChannelSdk_ok", "onMessage() : " + frame.toString());
                    IWsChannelClient iWsChannelClient5 = (IWsChannelClient) n.b;
                    if (iWsChannelClient5 == null) {
                        return;
                    }
                    // The frame bytes go to the client stored in the callback's b field, but only
                    // when both the callback and the client are non-null.
                    iWsChannelClient5.onMessage(frame.m());
                    return;
                }
                return;
            }
            default: {
                // Text messages take this branch whenever type has no dedicated case.
                Logger.d("WsChannelSdk_ok", "----------onMessage--------");
                N n2 = ((ClientHolder) this.target).client.callback;
                if (n2 != null) {
                    String str4 = (String) this.payload;
                    Logger.d("WsChannelSdk_ok", "onMessage():" + str4);
                    IWsChannelClient iWsChannelClient6 = (IWsChannelClient) n2.b;
                    if (iWsChannelClient6 != null) {
                        try {
                            // UTF-8 support is required of every Java platform, so this catch
                            // should not be reached in practice. A null client or callback simply
                            // ends the branch.
                            iWsChannelClient6.onMessage(str4.getBytes("UTF-8"));
                            return;
                        } catch (UnsupportedEncodingException e6) {
                            e6.printStackTrace();
                            return;
                        }
                    }
                    return;
                }
                return;
            }
        }
    }
}
