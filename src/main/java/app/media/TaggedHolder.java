/*
 * Wraps one object in target and tags it with an int kind, so a single class can serve as many
 * unrelated callbacks and helpers. Each method casts target to the type it needs, so calling a
 * method on a holder built around some other object fails with a ClassCastException. The network
 * methods build on one another: getConnectionType calls getActiveNetworkInfoFor, which calls
 * getNetworkInfoSafe, and findDefaultNetwork reuses getNetworkInfoSafe on each candidate. The
 * media methods fill a shared TrackReader: handleElementStart, setUnsignedElement and parseBlock
 * change its fields in the order elements arrive. decodeReedSolomon corrects a received codeword
 * in place over the wrapped GaloisField.
 */
package app.media;

import android.content.ClipData;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.ContentInfo;
import android.view.Surface;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.widget.EditText;

import androidx.core.view.A_2;

import app.accessibility.AccessibilityCommand;
import app.accessibility.ReadyTimeoutRunnable;
import app.callback.ExceptionListener;
import app.common.ColorInfo;
import app.common.ParserException;
import app.concurrent.Executor;
import app.dispatch.Renderer;
import app.dispatch.SessionConfig;
import app.dispatch.StateListener;
import app.dispatch.TimedTask;
import app.extractor.ContentEncryption;
import app.extractor.ExtractorInput;
import app.extractor.MediaFormatEvent;
import app.frame.FrameListener;
import app.loader.AssetDataFetcher;
import app.loader.DataFetcher;
import app.loader.DataFetcherFactory;
import app.loader.EngineTask;
import app.loader.FragmentClickListener;
import app.loader.ReportSink;
import app.matroska.TrackInfo;
import app.matroska.TrackReader;
import app.matroska.VarintReader;
import app.packet.Options;
import app.packet.PacketHeader;
import app.permission.PermissionListener;
import app.permission.PermissionRequest;
import app.permission.PermissionResultListener;
import app.permission.Result;
import app.provider.ObjectFactory;
import app.random.RandomSource;
import app.reedsolomon.GaloisField;
import app.reedsolomon.GfPoly;
import app.reedsolomon.ReedSolomonException;
import app.scheduling.Scheduler;
import app.scheduling.TaskRequest;
import app.system.PermissionUtils;
import app.task.TaskRunnable;
import app.text.EditTextHelper;
import app.util.Assertions;
import app.util.ElementList;
import app.util.ParsableByteArray;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisHttp;
import com.ttnet.org.chromium.net.impl.N;
import com.ttnet.org.chromium.net.impl.T_2;
import com.ttnet.org.chromium.net.impl.W_2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class TaggedHolder implements StateListener, ObjectFactory, DataFetcherFactory, ReportSink, ReadyTimeoutRunnable, PermissionResultListener, androidx.core.view.e_2, ExceptionListener, TaskRunnable, W_2 {
    /**
     * Set once by a constructor. In this class only toString reads it: it prints the
     * ContentInfoCompat form for 20 and Object's default form for every other value.
     */
    public final int kind;
    /**
     * Its run-time type depends on how the holder was built. It is public and not final, so code
     * outside this class can replace it after construction.
     */
    public Object target;

    public TaggedHolder(EngineTask engineTask) {
        this.kind = 24;
        // The entries are copied into a new HashMap before being wrapped read-only. Later changes
        // to engineTask.entries don't show through this holder, and writes through the wrapper
        // throw UnsupportedOperationException.
        this.target = Collections.unmodifiableMap(new HashMap(engineTask.entries));
    }

    public TaggedHolder(ContentInfo contentInfo) {
        this.kind = 20;
        // getClass is called only to throw NullPointerException at once for a null contentInfo.
        // Otherwise the failure would come later, in one of the accessors that cast target.
        contentInfo.getClass();
        this.target = (ContentInfo) contentInfo;
    }

    public TaggedHolder(EditText editText) {
        this.kind = 18;
        this.target = new EditTextHelper(editText);
    }

    public TaggedHolder(Context context) {
        this.kind = 28;
        this.target = (ConnectivityManager) context.getSystemService("connectivity");
    }

    public TaggedHolder(int kind) {
        // The caller's tag is stored as given. Kind 15 leaves target null, and every other value
        // starts target as an empty HashMap.
        this.kind = kind;
        switch (kind) {
            case 15:
                break;
            default:
                this.target = new HashMap();
                new HashMap();
                break;
        }
    }

    /**
     * Used by the static factories below. Nothing checks that obj matches kind, so the pairing is
     * up to the caller.
     */
    public TaggedHolder(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Joins twelve byte fields end to end: version 1, two code bytes, eight id bytes, two random
     * bytes, the header kind and flags, a copy of header.data, two sequence bytes, two random
     * bytes, one zero byte, an empty field and four random bytes. With n bytes of header data the
     * packet is 1+2+8+2+1+1+n+2+2+1+0+4 = 24+n bytes long. code needs at least two chars, or
     * charAt throws StringIndexOutOfBoundsException.
     */
    public static TaggedHolder buildPacket(String code, long id, PacketHeader header, short sequence, Options options) throws UnsupportedEncodingException {
        SecureRandom secureRandom = RandomSource.random;
        byte[] version = {(byte) 1};
        // Only the low 8 bits of each char are kept, so a char above 255 loses its high byte.
        byte[] codeBytes = {(byte) (code.charAt(0) & 255), (byte) (code.charAt(1) & 255)};
        // The id is written little-endian: 0x0102 gives 02 01 00 00 00 00 00 00.
        byte[] idBytes = {(byte) id, (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24), (byte) (id >> 32), (byte) (id >> 40), (byte) (id >> 48), (byte) (id >> 56)};
        byte[] firstNonce = new byte[2];
        RandomSource.instance().nextBytes(firstNonce);
        // prepare runs before kind, flags and data are read, so the packet holds the header as it
        // stands after preparation.
        header.prepare();
        byte[] kindBytes = {header.kind};
        byte[] flagBytes = {header.flags};
        // The clone makes later changes to header.data leave the packet unchanged.
        byte[] headerData = (byte[]) header.data.clone();
        // The sequence is also little-endian: 0x1234 gives 34 12.
        byte[] sequenceBytes = {(byte) sequence, (byte) (sequence >> 8)};
        byte[] secondNonce = new byte[2];
        RandomSource.instance().nextBytes(secondNonce);
        byte[] empty = new byte[0];
        // This only makes a null options fail early with NullPointerException. No field of options
        // is read.
        options.getClass();
        byte[] zeroByte = {0};
        byte[] emptyCopy = (byte[]) empty.clone();
        byte[] thirdNonce = new byte[4];
        RandomSource.instance().nextBytes(thirdNonce);
        byte[][] parts = {version, codeBytes, idBytes, firstNonce, kindBytes, flagBytes, headerData, sequenceBytes, secondNonce, zeroByte, emptyCopy, thirdNonce};
        int totalLength = 0;
        // The bound 12 must equal the number of entries in parts. If a field is added without
        // raising it, that field is dropped from both the length and the copy.
        for (int index = 0; index < 12; index++) {
            totalLength += parts[index].length;
        }
        // Concatenate all parts into a single packet.
        int offset = 0;
        byte[] packet = null;
        // The first part seeds the buffer through Arrays.copyOf, which also zero-pads it out to
        // totalLength. Each later part is copied in at the running offset. version is never empty,
        // so offset is correct after the first pass.
        for (int index = 0; index < 12; index++) {
            byte[] part = parts[index];
            if (packet == null) {
                packet = Arrays.copyOf(part, totalLength);
                offset = part.length;
            } else {
                System.arraycopy(part, 0, packet, offset, part.length);
                offset += part.length;
            }
        }
        return new TaggedHolder(8, packet);
    }

    /**
     * Returns false only when bindSocket throws IOException, and true when the bind succeeds. Any
     * other throwable propagates. The socket is closed on every path, and close errors are
     * ignored.
     */
    public static boolean canBindNetwork(Network network) {
        Socket socket = new Socket();
        try {
            StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
            // The VM policy is set to LAX only around the bind. The earlier policy is restored on
            // both the success path and the failure path.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
            try {
                network.bindSocket(socket);
            } catch (Throwable e) {
                if (vmPolicy != null) {
                    try {
                        StrictMode.setVmPolicy(vmPolicy);
                    } catch (Throwable suppressed) {
                        // If restoring the policy fails, that error is attached to the bind
                        // failure as suppressed, so the bind failure is the one that propagates.
                        e.addSuppressed(suppressed);
                    }
                }
                // An IOException rethrown here lands in the catch below and becomes false.
                throw e;
            }
            if (vmPolicy != null) {
                StrictMode.setVmPolicy(vmPolicy);
            }
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        return true;
    }

    public static TaggedHolder obtainCollectionInfo(int rowCount, int columnCount, int selectionMode, boolean hierarchical) {
        // The parameters come in a different order from obtain's: selectionMode comes before
        // hierarchical here and after it in obtain. The swap is done here, so callers pass them in
        // this method's order.
        return new TaggedHolder(10, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, hierarchical, selectionMode));
    }

    /**
     * Picks a view to post an A_2 runnable on. If target is in edit mode or reports itself a text
     * editor, that view is used after requesting focus. Otherwise it is the focused view under
     * target's root, falling back to the root's android.R.id.content. Nothing happens if target is
     * null.
     */
    public void requestViewFocus() {
        View view;
        View anchor = (View) this.target;
        if (anchor != null) {
            if (anchor.isInEditMode() || anchor.onCheckIsTextEditor()) {
                anchor.requestFocus();
                view = anchor;
            } else {
                view = anchor.getRootView().findFocus();
            }
            if (view == null) {
                view = anchor.getRootView().findViewById(android.R.id.content);
            }
            // The runnable is posted only to a view that has window focus. Otherwise the method
            // returns without doing anything.
            if (view == null || !view.hasWindowFocus()) {
                return;
            }
            view.post(new A_2(0, view));
        }
    }

    @Override
    public void onException(Throwable e) {
    }

    @Override
    public void onRelease() {
        Renderer renderer = (Renderer) this.target;
        if (renderer.surface != null) {
            renderer.notifyStateChange(0, 1);
        }
    }

    @Override
    public boolean perform(View view, AccessibilityCommand arguments) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
        boolean dismissible = behavior.w(view);
        int rtl = 0;
        if (dismissible) {
            WeakHashMap viewMap = androidx.core.view.W_2.a;
            // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL.
            if (view.getLayoutDirection() == 1) {
                rtl = 1;
            }
            int direction = behavior.e;
            // The shift is negative when e is 0 in a right-to-left layout or e is 1 in a
            // left-to-right layout, and positive otherwise. For example, a 300-pixel view with e 0
            // in a left-to-right layout moves +300.
            view.offsetLeftAndRight(direction == 0 && rtl != 0 || direction == 1 && rtl == 0 ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0F);
            N listener = behavior.b;
            if (listener != null) {
                listener.r(view);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPermissionResult(String[] permissions, Bundle bundle) {
        if (bundle.getInt("KEY_FROM_INTENTION") == 96) {
            PermissionRequest request = (PermissionRequest) this.target;
            boolean granted = PermissionUtils.hasAllPermissions((Context) request.contextRef.get(), permissions);
            GeolocationPermissions.Callback callback = request.pendingCallback;
            if (callback != null) {
                if (granted) {
                    // The origin is allowed or denied with retain false, so the platform doesn't
                    // remember the decision.
                    callback.invoke(request.pendingOrigin, true, false);
                } else {
                    callback.invoke(request.pendingOrigin, false, false);
                }
                // The pending callback and origin are cleared after use, so a second result can't
                // call the same geolocation callback again.
                request.pendingCallback = null;
                request.pendingOrigin = null;
            }
            // On denial the listener is told Result.DENIED, whether or not a geolocation callback
            // was pending. The listener is called only if its reference still returns an object.
            if (!granted) {
                if (request.listenerRef.get() != null) {
                    ((PermissionListener) request.listenerRef.get()).onResult(Result.DENIED);
                }
            }
        }
    }

    @Override
    public void onReady() {
        Renderer renderer = (Renderer) this.target;
        Surface surface = renderer.surface;
        if (surface != null) {
            FrameListener recorderTask = renderer.surfaceListener;
            Handler handler = (Handler) recorderTask.handler;
            if (handler != null) {
                handler.post(new TimedTask(recorderTask, surface, SystemClock.elapsedRealtime()));
            }
            renderer.surfaceReady = true;
        }
    }

    @Override
    public Object create() {
        SessionConfig config = (SessionConfig) this.target;
        return new TaskRequest((Scheduler) config.scheduler, (Executor) config.executor);
    }

    /**
     * Calls getNetworkInfo at most twice. A throwable on the first call leads to one retry, and a
     * throwable on the retry gives null. A null from the manager itself is returned as is.
     */
    public NetworkInfo getNetworkInfoSafe(Network network) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.target;
        try {
            return connectivityManager.getNetworkInfo(network);
        } catch (Throwable e) {
            try {
                return connectivityManager.getNetworkInfo(network);
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /**
     * A null info is passed straight through. Info of type 17 is replaced by the active network's
     * info, and a failure while reading that gives null. Every other type is returned as is.
     */
    public NetworkInfo getActiveNetworkInfoFor(Network network) {
        NetworkInfo networkInfoSafe = getNetworkInfoSafe(network);
        if (networkInfoSafe == null || networkInfoSafe.getType() != 17) {
            return networkInfoSafe;
        }
        try {
            return ((ConnectivityManager) this.target).getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns 6 when no info is found or the network isn't connected. Otherwise the type and
     * subtype are mapped through i_2.a.
     */
    public int getConnectionType(Network network) {
        NetworkInfo activeNetworkInfoFor = getActiveNetworkInfoFor(network);
        if (activeNetworkInfoFor == null || !activeNetworkInfoFor.isConnected()) {
            return 6;
        }
        return com.ttnet.org.chromium.net.i_2.a(activeNetworkInfoFor.getType(), activeNetworkInfoFor.getSubtype());
    }

    /**
     * Tries getNetworkCapabilities up to twice. It returns the first result that doesn't throw,
     * which may itself be null, and returns null when both attempts throw.
     */
    public NetworkCapabilities getCapabilitiesWithRetry(Network network) {
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                return ((ConnectivityManager) this.target).getNetworkCapabilities(network);
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * getActiveNetwork is tried first. When it throws or returns null, the method reads the active
     * NetworkInfo and scans the networks from i_2.d(this, null) for ones whose info type equals
     * that active type or is 17. It returns null if the active NetworkInfo can't be read or is
     * null, and also when no candidate matches.
     */
    public Network findDefaultNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.target;
        Network activeNetwork = null;
        try {
            activeNetwork = connectivityManager.getActiveNetwork();
        } catch (Throwable e) {
        }
        if (activeNetwork != null) {
            return activeNetwork;
        }
        NetworkInfo activeNetworkInfo;
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
        if (activeNetworkInfo == null) {
            return null;
        }
        Network network = null;
        for (Network candidate : com.ttnet.org.chromium.net.i_2.d(this, null)) {
            NetworkInfo networkInfoSafe = getNetworkInfoSafe(candidate);
            if (networkInfoSafe != null && (networkInfoSafe.getType() == activeNetworkInfo.getType() || networkInfoSafe.getType() == 17)) {
                // On API 29 and above, once a match is held, a later candidate in CONNECTING state
                // is skipped. If the held match is CONNECTING, it is cleared first so that
                // replacing it doesn't log.
                if (network != null && Build.VERSION.SDK_INT >= 29) {
                    NetworkInfo.DetailedState detailedState = networkInfoSafe.getDetailedState();
                    NetworkInfo.DetailedState connecting = NetworkInfo.DetailedState.CONNECTING;
                    if (detailedState == connecting) {
                        continue;
                    }
                    NetworkInfo defaultInfo = getNetworkInfoSafe(network);
                    if (defaultInfo != null && defaultInfo.getDetailedState() == connecting) {
                        network = null;
                    }
                }
                // Any other later match replaces the held one after logging "defaultNetwork !=
                // null", so the last matching candidate is the one returned.
                if (network != null) {
                    int ignored = com.ttnet.org.chromium.net.i_2.o;
                    android.support.v4.media.session.b_2.g("i", "defaultNetwork != null");
                }
                network = candidate;
            }
        }
        return network;
    }

    @Override
    public int m() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public ClipData a() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public int i() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public ContentInfo l() {
        return (ContentInfo) this.target;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 20:
                ContentInfo contentInfo = (ContentInfo) this.target;
                return "ContentInfoCompat{" + contentInfo + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public void reportHttpResult(int code, URL url, byte[] body) {
        YXArtemisHttp httpTask = (YXArtemisHttp) this.target;
        long currentTimeMillis = System.currentTimeMillis();
        String bodyText = "";
        if (body != null && body.length > 0) {
            // The body is cut to its first 512 bytes and decoded with the platform default
            // charset. A null or empty body becomes an empty string.
            bodyText = new String(body, 0, Math.min(512, body.length));
        }
        JSONObject result = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            // mCode is set before any JSON is built. A failure inside this block, such as a null
            // url, is swallowed, and the report still goes out with whatever fields were already
            // put.
            httpTask.mCode = code;
            result.put("httpcode", code);
            result.put("body", bodyText);
            result.put("cost_time", currentTimeMillis - httpTask.startMill);
            request.put("url", url.toString());
            request.put("httpcode", code);
        } catch (Throwable e) {
        }
        com.netease.yunxin.artemis.Artemis.f_2.a().b(httpTask, result.toString(), request.toString(), httpTask.mReportAddr);
    }

    @Override
    public void reportHttpBody(int code, byte[] body) {
        YXArtemisHttp httpTask = (YXArtemisHttp) this.target;
        long currentTimeMillis = System.currentTimeMillis();
        String bodyText = "";
        if (body != null && body.length > 0) {
            bodyText = new String(body, 0, Math.min(512, body.length));
        }
        JSONObject result = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            httpTask.mCode = code;
            result.put("httpcode", code);
            result.put("body", bodyText);
            result.put("cost_time", currentTimeMillis - httpTask.startMill);
            request.put("url", httpTask.url);
            request.put("httpcode", code);
        } catch (Throwable e) {
        }
        com.netease.yunxin.artemis.Artemis.f_2.a().b(httpTask, result.toString(), request.toString(), httpTask.mReportAddr);
    }

    public void sendDecodeMessage() {
        // Message 2131363437 is sent through a only while b is true. The check and the send both
        // happen while holding the monitor of h.
        synchronized (((com.journeyapps.barcodescanner.o_2) this.target).h) {
            com.journeyapps.barcodescanner.o_2 state = (com.journeyapps.barcodescanner.o_2) this.target;
            if (state.b) {
                state.a.obtainMessage(2131363437).sendToTarget();
            }
        }
    }

    @Override
    public DataFetcher newAssetFetcher(FragmentClickListener clickListener) {
        return new AssetDataFetcher(0, (AssetManager) this.target, this);
    }

    @Override
    public com.bumptech.glide.load.data.e_2 createDataFetcher(AssetManager assetManager, String path) {
        return new com.bumptech.glide.load.data.k(assetManager, path, 1);
    }

    @Override
    public void run() {
        T_2 request = (T_2) ((com.netease.yunxin.artemis.ArtemisTask.a_2) this.target).b;
        request.d.w(request, request.e);
    }

    /**
     * Handles the start of an element on the shared TrackReader. Depending on id, it clears
     * per-block, per-cue or seek state, opens a fresh TrackInfo, flags compression or colour info
     * on the current track, records segment bounds, resets cue lists, or emits the seek map.
     * output must already be set, because it is checked before any id is looked at.
     */
    public void handleElementStart(int id, long contentPosition, long contentSize) throws ParserException {
        TrackReader unifiedMediaExtractor = (TrackReader) this.target;
        Assertions.checkNotNull(unifiedMediaExtractor.output);
        switch (id) {
            case 160:
                // The block-group flag and discard padding are cleared here, so values from the
                // previous group don't carry over. setUnsignedElement sets them again as elements
                // arrive.
                unifiedMediaExtractor.blockGroupOpen = false;
                unifiedMediaExtractor.blockDiscardPadding = 0L;
                break;
            case 174:
                TrackInfo trackInfo = new TrackInfo();
                // The new track becomes currentTrack at once, so every later ensureCurrentTrack
                // and currentTrack write goes to it.
                unifiedMediaExtractor.currentTrack = trackInfo;
                // Each field gets an explicit default, so an element missing from the stream
                // leaves a known value, mostly -1 for unset. For example, a track with no channel
                // or rate element keeps channels 1 and sampleRate 8000, and its language stays
                // "eng".
                trackInfo.width = -1;
                trackInfo.height = -1;
                trackInfo.bitsPerChannel = -1;
                trackInfo.displayWidth = -1;
                trackInfo.displayHeight = -1;
                trackInfo.displayUnit = 0;
                trackInfo.projectionType = -1;
                trackInfo.rollAngle = 0.0f;
                trackInfo.pitch = 0.0f;
                trackInfo.yaw = 0.0f;
                trackInfo.projectionData = null;
                trackInfo.alphaMode = -1;
                trackInfo.hasColorInfo = false;
                trackInfo.colorPrimaries = -1;
                trackInfo.colorTransfer = -1;
                trackInfo.colorRange = -1;
                // The luminance fields start at 1000 and 200 rather than -1. Elements 21948 and
                // 21949 overwrite them.
                trackInfo.maxLuminance = 1000;
                trackInfo.minLuminance = 200;
                trackInfo.primaryRx = -1.0f;
                trackInfo.primaryRy = -1.0f;
                trackInfo.primaryGx = -1.0f;
                trackInfo.primaryGy = -1.0f;
                trackInfo.primaryBx = -1.0f;
                trackInfo.primaryBy = -1.0f;
                trackInfo.whitePointX = -1.0f;
                trackInfo.whitePointY = -1.0f;
                trackInfo.maxMasteringLuminance = -1.0f;
                trackInfo.minMasteringLuminance = -1.0f;
                trackInfo.channels = 1;
                trackInfo.bitDepth = -1;
                trackInfo.sampleRate = 8000;
                trackInfo.codecDelay = 0L;
                trackInfo.seekPreRoll = 0L;
                trackInfo.isDefault = true;
                trackInfo.language = "eng";
                break;
            case 187:
                // Clearing cueSeen lets setUnsignedElement record the first 241 value of this cue.
                unifiedMediaExtractor.cueSeen = false;
                break;
            case 19899:
                unifiedMediaExtractor.trackNumber = -1;
                unifiedMediaExtractor.lastTimecode = -1L;
                break;
            case 20533:
                // ensureCurrentTrack(id) is called before each touch of currentTrack in these
                // handlers.
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.compressionEnabled = true;
                break;
            case 21968:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.hasColorInfo = true;
                break;
            case 408125543:
                long previousSize = unifiedMediaExtractor.segmentSize;
                // -1 means no segment has been seen yet. A second segment is accepted only with
                // the same contentPosition, and any other position throws.
                if (previousSize != -1 && previousSize != contentPosition) {
                    throw ParserException.create(null, "Multiple Segment elements not supported");
                }
                // contentPosition goes into segmentSize and contentSize into segmentOffset.
                // setUnsignedElement adds segmentSize to element 21420's value.
                unifiedMediaExtractor.segmentSize = contentPosition;
                unifiedMediaExtractor.segmentOffset = contentSize;
                break;
            case 475249515:
                // New lists replace any earlier cue points and times, so only the last cue set
                // read is kept.
                unifiedMediaExtractor.cuePoints = new ElementList();
                unifiedMediaExtractor.cueTimes = new ElementList();
                break;
            case 524531317:
                // The seek map is emitted at most once. If the input is seekable and clusterOffset
                // is known, only pendingSeek is set here. Otherwise a MediaFormatEvent with the
                // current duration is sent now and hasEmitted is set.
                if (!unifiedMediaExtractor.hasEmitted) {
                    if (unifiedMediaExtractor.seekable && unifiedMediaExtractor.clusterOffset != -1) {
                        unifiedMediaExtractor.pendingSeek = true;
                        break;
                    } else {
                        unifiedMediaExtractor.output.seekMap(new MediaFormatEvent(unifiedMediaExtractor.duration));
                        unifiedMediaExtractor.hasEmitted = true;
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Applies one unsigned element to the TrackReader. Some ids store the value on currentTrack,
     * narrowed to int. Some store it on the reader, with timecodes scaled by scaleTimecode. Others
     * only validate and throw ParserException for values this parser doesn't handle. Unknown ids
     * are ignored.
     */
    public void setUnsignedElement(int id, long value) throws ParserException {
        TrackReader unifiedMediaExtractor = (TrackReader) this.target;
        // getClass only forces a NullPointerException when target is null.
        unifiedMediaExtractor.getClass();
        switch (id) {
            // These checks accept exactly one setting: 20529 needs 0, 20530 needs 1, 16980 needs
            // 3, 17143 needs 1, 18401 needs 5, 18408 needs 1. 17029 accepts 1 or 2. Any other
            // value throws.
            case 20529:
                if (value != 0) {
                    throw ParserException.create(null, "ContentEncodingOrder " + value + " not supported");
                }
                return;
            case 20530:
                if (value != 1) {
                    throw ParserException.create(null, "ContentEncodingScope " + value + " not supported");
                }
                return;
            case 131:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                // The int casts keep the low 32 bits, so a value above Integer.MAX_VALUE turns
                // negative.
                unifiedMediaExtractor.currentTrack.type = (int) value;
                return;
            case 136:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                // Only a value of exactly 1 counts as true, so 2 gives false.
                unifiedMediaExtractor.currentTrack.isDefault = value == 1;
                return;
            case 155:
                unifiedMediaExtractor.durationUs = unifiedMediaExtractor.scaleTimecode(value);
                return;
            case 159:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.channels = (int) value;
                return;
            case 176:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.width = (int) value;
                return;
            case 179:
                unifiedMediaExtractor.beginVector(id);
                // beginVector(id) runs first. The value is scaled before it is stored, so the cue
                // point list holds scaled times, while cueTimes below holds raw values.
                unifiedMediaExtractor.cuePoints.add(unifiedMediaExtractor.scaleTimecode(value));
                return;
            case 186:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.height = (int) value;
                return;
            case 215:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.number = (int) value;
                return;
            case 231:
                unifiedMediaExtractor.clusterTimecodeUs = unifiedMediaExtractor.scaleTimecode(value);
                return;
            case 238:
                unifiedMediaExtractor.blockAddId = (int) value;
                return;
            case 241:
                // Only the first value after a cue start is kept. handleElementStart 187 clears
                // cueSeen, and later values in the same cue are dropped.
                if (unifiedMediaExtractor.cueSeen) {
                    return;
                }
                unifiedMediaExtractor.beginVector(id);
                unifiedMediaExtractor.cueTimes.add(value);
                unifiedMediaExtractor.cueSeen = true;
                return;
            case 251:
                // The value is ignored; the element's presence alone marks the block group.
                // handleElementStart 160 clears the flag again.
                unifiedMediaExtractor.blockGroupOpen = true;
                return;
            case 16871:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.codecFourcc = (int) value;
                return;
            case 16980:
                if (value != 3) {
                    throw ParserException.create(null, "ContentCompAlgo " + value + " not supported");
                }
                return;
            case 17029:
                if (value < 1 || value > 2) {
                    throw ParserException.create(null, "DocTypeReadVersion " + value + " not supported");
                }
                return;
            case 17143:
                if (value != 1) {
                    throw ParserException.create(null, "EBMLReadVersion " + value + " not supported");
                }
                return;
            case 18401:
                if (value != 5) {
                    throw ParserException.create(null, "ContentEncAlgo " + value + " not supported");
                }
                return;
            case 18408:
                if (value != 1) {
                    throw ParserException.create(null, "AESSettingsCipherMode " + value + " not supported");
                }
                return;
            case 21420:
                // For example, value 1000 with segmentSize 52 stores 1052.
                unifiedMediaExtractor.lastTimecode = value + unifiedMediaExtractor.segmentSize;
                return;
            case 21432:
                int mode = (int) value;
                unifiedMediaExtractor.ensureCurrentTrack(id);
                // Mapping: 0→0, 1→2, 3→1, 15→3. Any other mode leaves alphaMode as it was, which
                // is -1 for a fresh track.
                if (mode == 0) {
                    unifiedMediaExtractor.currentTrack.alphaMode = 0;
                    return;
                }
                if (mode != 1) {
                    if (mode == 3) {
                        unifiedMediaExtractor.currentTrack.alphaMode = 1;
                        return;
                    } else {
                        if (mode != 15) {
                            return;
                        }
                        unifiedMediaExtractor.currentTrack.alphaMode = 3;
                        return;
                    }
                }
                unifiedMediaExtractor.currentTrack.alphaMode = 2;
                return;
            case 21680:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.displayWidth = (int) value;
                return;
            case 21682:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.displayUnit = (int) value;
                return;
            case 21690:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.displayHeight = (int) value;
                return;
            case 21930:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.isForced = value == 1;
                return;
            case 21938:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.hasColorInfo = true;
                // Setting bitsPerChannel also marks the track as having colour info.
                unifiedMediaExtractor.currentTrack.bitsPerChannel = (int) value;
                return;
            case 21998:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.defaultFlags = (int) value;
                return;
            case 22186:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.codecDelay = value;
                return;
            case 22203:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.seekPreRoll = value;
                return;
            case 25188:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                unifiedMediaExtractor.currentTrack.bitDepth = (int) value;
                return;
            case 30114:
                unifiedMediaExtractor.blockDiscardPadding = value;
                return;
            case 30321:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                int projection = (int) value;
                // Values 0 to 3 are copied as they are. Any other value leaves projectionType
                // unchanged, at -1 by default.
                if (projection == 0) {
                    unifiedMediaExtractor.currentTrack.projectionType = 0;
                    return;
                }
                if (projection == 1) {
                    unifiedMediaExtractor.currentTrack.projectionType = 1;
                    return;
                } else if (projection == 2) {
                    unifiedMediaExtractor.currentTrack.projectionType = 2;
                    return;
                } else {
                    if (projection != 3) {
                        return;
                    }
                    unifiedMediaExtractor.currentTrack.projectionType = 3;
                    return;
                }
            case 2352003:
                unifiedMediaExtractor.ensureCurrentTrack(id);
                // parseBlock multiplies this by the sample index and divides by 1000 to space
                // laced samples in time.
                unifiedMediaExtractor.currentTrack.defaultDuration = (int) value;
                return;
            case 2807729:
                unifiedMediaExtractor.timecodeScale = value;
                return;
            default:
                // Ids 21945 to 21949 are handled in this nested switch. Any other id is ignored.
                switch (id) {
                    case 21945:
                        unifiedMediaExtractor.ensureCurrentTrack(id);
                        int range = (int) value;
                        // Swaps 1 and 2 (1 stores 2, 2 stores 1). Any other value keeps the
                        // current colorRange.
                        if (range == 1) {
                            unifiedMediaExtractor.currentTrack.colorRange = 2;
                            return;
                        } else {
                            if (range != 2) {
                                return;
                            }
                            unifiedMediaExtractor.currentTrack.colorRange = 1;
                            return;
                        }
                    case 21946:
                        unifiedMediaExtractor.ensureCurrentTrack(id);
                        int transfer = ColorInfo.toColorTransfer((int) value);
                        // -1 from the mapping means the value has no mapping, and the earlier
                        // colorTransfer is kept.
                        if (transfer != -1) {
                            unifiedMediaExtractor.currentTrack.colorTransfer = transfer;
                            return;
                        }
                        return;
                    case 21947:
                        unifiedMediaExtractor.ensureCurrentTrack(id);
                        unifiedMediaExtractor.currentTrack.hasColorInfo = true;
                        int colorSpace = ColorInfo.toColorSpace((int) value);
                        // hasColorInfo is set even when the colour space has no mapping and
                        // colorPrimaries keeps its value.
                        if (colorSpace != -1) {
                            unifiedMediaExtractor.currentTrack.colorPrimaries = colorSpace;
                            return;
                        }
                        return;
                    case 21948:
                        unifiedMediaExtractor.ensureCurrentTrack(id);
                        unifiedMediaExtractor.currentTrack.maxLuminance = (int) value;
                        return;
                    case 21949:
                        unifiedMediaExtractor.ensureCurrentTrack(id);
                        unifiedMediaExtractor.currentTrack.minLuminance = (int) value;
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Reads the payload of a binary element. Ids 161 and 163 are blocks, handled in stages kept on
     * the reader: blockState 0 reads the track number, 1 reads the header, sample sizes and time,
     * and 2 writes samples, with blockSampleIndex tracking progress. Other ids read or skip the
     * payload into the current track or reader. Unknown ids throw.
     */
    public void parseBlock(int id, int contentSize, ExtractorInput input) throws ParserException {
        TrackReader reader = (TrackReader) this.target;
        SparseArray tracks = reader.tracks;
        if (id == 161 || id == 163) {
            int blockState = reader.blockState;
            ParsableByteArray scratch = reader.scratch;
            if (blockState == 0) {
                VarintReader varintReader = reader.varintReader;
                reader.blockTrackNumber = (int) varintReader.readUnsignedVarint(input, false, true, 8);
                // The encoded length of the track number is kept because every size below
                // subtracts it from contentSize.
                reader.blockTrackNumberLength = varintReader.lastLength;
                // The reader's duration is reset to this sentinel each time a new block begins.
                reader.durationUs = -9223372036854775807L;
                reader.blockState = 1;
                scratch.reset(0);
            }
            TrackInfo track = (TrackInfo) tracks.get(reader.blockTrackNumber);
            // A block for a track that isn't in tracks is skipped: contentSize minus the
            // track-number bytes already read. blockState returns to 0.
            if (track == null) {
                input.skipFully(contentSize - reader.blockTrackNumberLength);
                reader.blockState = 0;
                return;
            }
            // getClass only makes a null trackOutput fail here, before any sample is read.
            track.trackOutput.getClass();
            if (reader.blockState == 1) {
                reader.readScratch(input, 3);
                // Bits 1–2 of the flags byte select the lacing. Flags 0x00 give 0 (none), 0x02
                // give 1, 0x04 give 2 and 0x06 give 3.
                int lacing = (scratch.data[2] & 6) >> 1;
                if (lacing == 0) {
                    reader.blockSampleCount = 1;
                    // Unlaced, the single sample fills the rest of the block. With contentSize 100
                    // and a 1-byte track number, the sample is 100−1−3 = 96 bytes. The sizes array
                    // is only grown, never shrunk, so it is reused across blocks.
                    int[] sizes = reader.blockSampleSizes;
                    if (sizes == null) {
                        sizes = new int[1];
                    } else if (sizes.length < 1) {
                        sizes = new int[Math.max(sizes.length * 2, 1)];
                    }
                    reader.blockSampleSizes = sizes;
                    sizes[0] = contentSize - reader.blockTrackNumberLength - 3;
                } else {
                    reader.readScratch(input, 4);
                    // The count byte stores count−1, so 0 means 1 sample and 255 means 256.
                    int sampleCount = (scratch.data[3] & 0xff) + 1;
                    reader.blockSampleCount = sampleCount;
                    int[] sizes = reader.blockSampleSizes;
                    if (sizes == null) {
                        sizes = new int[sampleCount];
                    } else if (sizes.length < sampleCount) {
                        // When the array is too small it grows to the larger of double its length
                        // or the needed count, which limits reallocations.
                        sizes = new int[Math.max(sizes.length * 2, sampleCount)];
                    }
                    reader.blockSampleSizes = sizes;
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Xiph lacing: each size is a run of 255 bytes plus a final byte.
                            int index = 0;
                            int total = 0;
                            int offset = 4;
                            int last;
                            while (true) {
                                last = reader.blockSampleCount - 1;
                                if (index >= last) {
                                    break;
                                }
                                reader.blockSampleSizes[index] = 0;
                                while (true) {
                                    int next = offset + 1;
                                    reader.readScratch(input, next);
                                    int sizeByte = scratch.data[offset] & 0xff;
                                    int size = reader.blockSampleSizes[index] += sizeByte;
                                    if (sizeByte != 255) {
                                        total += size;
                                        index++;
                                        offset = next;
                                        break;
                                    }
                                    offset = next;
                                }
                            }
                            reader.blockSampleSizes[last] = contentSize - reader.blockTrackNumberLength - offset - total;
                        } else {
                            if (lacing != 3) {
                                throw ParserException.create(null, "Unexpected lacing value: " + lacing);
                            }
                            // EBML lacing: the first size is a varint, the others are signed varint differences.
                            int index = 0;
                            int total = 0;
                            int offset = 4;
                            int last;
                            while (true) {
                                last = reader.blockSampleCount - 1;
                                if (index >= last) {
                                    break;
                                }
                                reader.blockSampleSizes[index] = 0;
                                int next = offset + 1;
                                reader.readScratch(input, next);
                                // A zero first byte has no length-marker bit, so the varint width
                                // can't be found.
                                if (scratch.data[offset] == 0) {
                                    throw ParserException.create(null, "No valid varint length mask found");
                                }
                                int maskIndex = 0;
                                int end;
                                long sizeValue;
                                while (true) {
                                    if (maskIndex >= 8) {
                                        sizeValue = 0L;
                                        end = next;
                                        break;
                                    }
                                    // The mask moves from 0x80 downward. The first set bit gives
                                    // maskIndex extra bytes, and that bit is removed from the
                                    // value.
                                    int mask = 1 << 7 - maskIndex;
                                    if ((scratch.data[offset] & mask) == 0) {
                                        maskIndex++;
                                        continue;
                                    }
                                    end = next + maskIndex;
                                    reader.readScratch(input, end);
                                    sizeValue = scratch.data[offset] & 0xff & ~mask;
                                    for (; next < end; next++) {
                                        sizeValue = sizeValue << 8 | scratch.data[next] & 0xff;
                                    }
                                    if (index > 0) {
                                        // Sizes after the first are signed differences, biased by
                                        // 2^(7·len−1)−1. A one-byte 0xC0 gives 64−63 = 1. So a
                                        // first size of 0x90 (16) followed by 0xC0 gives sizes 16
                                        // and 17.
                                        sizeValue -= (1L << maskIndex * 7 + 6) - 1L;
                                    }
                                    break;
                                }
                                // The range is checked before narrowing, so a corrupt difference
                                // throws instead of wrapping to a wrong size.
                                if (sizeValue < -2147483648L || sizeValue > 2147483647L) {
                                    throw ParserException.create(null, "EBML lacing sample size out of range.");
                                }
                                int size = (int) sizeValue;
                                int[] sampleSizes = reader.blockSampleSizes;
                                if (index != 0) {
                                    size += sampleSizes[index - 1];
                                }
                                sampleSizes[index] = size;
                                total += size;
                                index++;
                                offset = end;
                            }
                            reader.blockSampleSizes[last] = contentSize - reader.blockTrackNumberLength - offset - total;
                        }
                    } else {
                        // Fixed-size lacing: all samples share the payload equally.
                        int payload = contentSize - reader.blockTrackNumberLength - 4;
                        int count = reader.blockSampleCount;
                        Arrays.fill(sizes, 0, count, payload / count);
                    }
                }
                byte[] data = scratch.data;
                // The block time is a signed 16-bit big-endian offset. Shifting the byte
                // sign-extends it, so bytes FF FE give −2. It is scaled and added to the cluster
                // time.
                int high = data[0] << 8;
                int timecode = data[1] & 0xff | high;
                long clusterTimecode = reader.clusterTimecodeUs;
                reader.blockTimeUs = reader.scaleTimecode(timecode) + clusterTimecode;
                // blockFlags is 1 when the track type is 2, or for id 163 when bit 0x80 of the
                // flags byte is set. Otherwise it is 0.
                reader.blockFlags = track.type != 2 && (id != 163 || (scratch.data[2] & 0x80) != 128) ? 0 : 1;
                reader.blockState = 2;
                reader.blockSampleIndex = 0;
            }
            // For id 163 each sample is written and committed at once. Sample index 2 with
            // defaultDuration 20000 is stamped blockTimeUs + 40. blockState returns to 0
            // afterwards.
            if (id == 163) {
                while (true) {
                    int sampleIndex = reader.blockSampleIndex;
                    if (sampleIndex >= reader.blockSampleCount) {
                        break;
                    }
                    int written = reader.writeSampleData(input, track, reader.blockSampleSizes[sampleIndex], false);
                    reader.commitSample(track, reader.blockTimeUs + reader.blockSampleIndex * track.defaultDuration / 1000, reader.blockFlags, written, 0);
                    reader.blockSampleIndex++;
                }
                reader.blockState = 0;
                return;
            }
            // For id 161 each sample is written with true as the last argument, and its size entry
            // is overwritten with the count returned. This path commits nothing and leaves
            // blockState at 2.
            while (true) {
                int sampleIndex = reader.blockSampleIndex;
                if (sampleIndex >= reader.blockSampleCount) {
                    return;
                }
                int[] sizes = reader.blockSampleSizes;
                sizes[sampleIndex] = reader.writeSampleData(input, track, sizes[sampleIndex], true);
                reader.blockSampleIndex++;
            }
        }
        switch (id) {
            case 165: {
                // Only read while a block is at stage 2. The data is kept only for blockAddId 4 on
                // a V_VP9 track, and in every other case it is skipped.
                if (reader.blockState == 2) {
                    TrackInfo track = (TrackInfo) tracks.get(reader.blockTrackNumber);
                    if (reader.blockAddId == 4 && "V_VP9".equals(track.codecId)) {
                        ParsableByteArray additional = reader.blockAdditionalData;
                        additional.reset(contentSize);
                        input.readFully(additional.data, 0, contentSize, false);
                        return;
                    }
                    input.skipFully(contentSize);
                    return;
                }
                return;
            }
            case 16877: {
                reader.ensureCurrentTrack(id);
                TrackInfo current = reader.currentTrack;
                int fourcc = current.codecFourcc;
                // Only the two fourcc values listed keep the payload as dolbyVisionConfig. Every
                // other track skips it.
                if (fourcc != 1685485123 && fourcc != 1685480259) {
                    input.skipFully(contentSize);
                    return;
                }
                input.readFully(current.dolbyVisionConfig = new byte[contentSize], 0, contentSize, false);
                return;
            }
            case 16981:
                reader.ensureCurrentTrack(id);
                input.readFully(reader.currentTrack.strippedBytes = new byte[contentSize], 0, contentSize, false);
                return;
            case 18402: {
                // The key id is read before ensureCurrentTrack, so the input has already advanced
                // past it when that check runs.
                byte[] keyId = new byte[contentSize];
                input.readFully(keyId, 0, contentSize, false);
                reader.ensureCurrentTrack(id);
                reader.currentTrack.encryption = new ContentEncryption(keyId, 1, 0, 0);
                return;
            }
            case 21419: {
                // Zero to four bytes are accepted. The bytes are right-aligned in the zeroed
                // 4-byte buffer, so a shorter ID reads with leading zero bytes. The value is
                // stored in trackNumber.
                if (contentSize < 0 || contentSize > 4) {
                    throw ParserException.create(null, "Invalid SeekID size: " + contentSize);
                }
                ParsableByteArray seekId = reader.seekIdScratch;
                Arrays.fill(seekId.data, (byte) 0);
                input.readFully(seekId.data, 4 - contentSize, contentSize, false);
                seekId.setPosition(0);
                reader.trackNumber = (int) seekId.readUnsignedInt();
                return;
            }
            case 25506:
                reader.ensureCurrentTrack(id);
                input.readFully(reader.currentTrack.codecPrivate = new byte[contentSize], 0, contentSize, false);
                return;
            case 30322:
                reader.ensureCurrentTrack(id);
                input.readFully(reader.currentTrack.projectionData = new byte[contentSize], 0, contentSize, false);
                return;
            default:
                // Every binary id not listed above is an error, so a new binary element must get
                // its own case.
                throw ParserException.create(null, "Unexpected id: " + id);
        }
    }

    public void hideSoftInput() {
        View view = (View) this.target;
        // Does nothing when target is null. Otherwise it hides the soft keyboard for the view's
        // window token with flags 0.
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Corrects received in place. It computes twoS syndromes and returns with received unchanged
     * when all of them are zero. Otherwise it solves for the error locator and evaluator, finds
     * the error positions and XORs magnitudes into received. An empty array throws
     * IllegalArgumentException, and errors it can't place throw ReedSolomonException.
     */
    public void decodeReedSolomon(int[] received, int twoS) throws ReedSolomonException {
        int[] coefficients = received;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        // Strip leading zero coefficients before evaluating the polynomial.
        if (length > 1 && received[0] == 0) {
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {
            }
            // For example, {0,0,5,7} becomes {5,7}, and an array of all zeros becomes {0}.
            // received itself is left unstripped, because positions below are counted from its
            // end.
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int remaining = length - firstNonZero;
                coefficients = new int[remaining];
                System.arraycopy(received, firstNonZero, coefficients, 0, remaining);
            }
        }
        int[] syndromes = new int[twoS];
        boolean noError = true;
        GaloisField gf = (GaloisField) this.target;
        for (int index = 0; index < twoS; index++) {
            // Point i is expTable[generatorBase + i]. Each evaluation is stored at twoS−1−i, so
            // the syndrome array runs in reverse order.
            int point = gf.expTable[gf.generatorBase + index];
            int evaluation;
            // At point 0 only the constant term, the last coefficient, remains. At point 1 every
            // power is 1, so the result is the XOR of all coefficients.
            if (point == 0) {
                evaluation = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                int count = coefficients.length;
                evaluation = 0;
                for (int k = 0; k < count; k++) {
                    int coefficient = coefficients[k];
                    GaloisField defaultField = GaloisField.DEFAULT_FIELD;
                    evaluation ^= coefficient;
                }
            } else {
                // Horner's rule from the highest coefficient down: {a,b} evaluates to a·point XOR
                // b.
                evaluation = coefficients[0];
                int count = coefficients.length;
                for (int k = 1; k < count; k++) {
                    evaluation = gf.multiply(point, evaluation) ^ coefficients[k];
                }
            }
            syndromes[twoS - 1 - index] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
        }
        if (noError) {
            return;
        }
        GfPoly gfPoly = new GfPoly(gf, syndromes);
        // x^twoS is the second starting polynomial. The one with the higher degree becomes the
        // dividend.
        GfPoly gfPolyBuildMonomial = gf.buildMonomial(twoS, 1);
        if (gfPolyBuildMonomial.degree() >= gfPoly.degree()) {
            GfPoly swap = gfPolyBuildMonomial;
            gfPolyBuildMonomial = gfPoly;
            gfPoly = swap;
        }
        GfPoly zero = gf.zero;
        GfPoly locator = gf.one;
        GfPoly previousLocator = zero;
        // Extended Euclidean algorithm on the syndrome polynomial.
        while (gfPolyBuildMonomial.degree() >= twoS / 2) {
            if (gfPolyBuildMonomial.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            int iCoefficient = gf.log(gfPolyBuildMonomial.coefficient(gfPolyBuildMonomial.degree()));
            GfPoly quotient = zero;
            while (gfPoly.degree() >= gfPolyBuildMonomial.degree() && !gfPoly.isZero()) {
                int iDegree = gfPoly.degree() - gfPolyBuildMonomial.degree();
                int iMultiply = gf.multiply(gfPoly.coefficient(gfPoly.degree()), iCoefficient);
                quotient = quotient.addOrSubtract(gf.buildMonomial(iDegree, iMultiply));
                gfPoly = gfPoly.addOrSubtract(gfPolyBuildMonomial.monomial(iDegree, iMultiply));
            }
            GfPoly gfPolyAddOrSubtract = quotient.multiply(locator).addOrSubtract(previousLocator);
            // If the inner division didn't lower the dividend's degree below the divisor's, the
            // loop throws rather than repeating without progress.
            if (gfPoly.degree() >= gfPolyBuildMonomial.degree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
            }
            GfPoly remainder = gfPoly;
            gfPoly = gfPolyBuildMonomial;
            gfPolyBuildMonomial = remainder;
            previousLocator = locator;
            locator = gfPolyAddOrSubtract;
        }
        // The locator's constant term must be nonzero, because both polynomials are scaled by a
        // value derived from it.
        int iCoefficient2 = locator.coefficient(0);
        if (iCoefficient2 == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        GfPoly[] gfPolyArrA = new GfPoly[2];
        int iLog = gf.log(iCoefficient2);
        gfPolyArrA[0] = locator.multiplyByScalar(iLog);
        gfPolyArrA[1] = gfPolyBuildMonomial.multiplyByScalar(iLog);
        GfPoly errorLocator = gfPolyArrA[0];
        GfPoly errorEvaluator = gfPolyArrA[1];
        int iDegree2 = errorLocator.degree();
        int[] errorLocations;
        // For a degree-1 locator the single location is read straight from coefficient 1, with no
        // search.
        if (iDegree2 == 1) {
            errorLocations = new int[]{errorLocator.coefficient(1)};
        } else {
            errorLocations = new int[iDegree2];
            int found = 0;
            // Every nonzero field element is tried, and gf.log of each root is recorded. If fewer
            // roots than the degree are found, the method throws instead of correcting.
            for (int candidate = 1; candidate < gf.size && found < iDegree2; candidate++) {
                if (errorLocator.evaluateAt(candidate) == 0) {
                    errorLocations[found] = gf.log(candidate);
                    found++;
                }
            }
            if (found != iDegree2) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }
        int locationCount = errorLocations.length;
        int[] errorMagnitudes = new int[locationCount];
        for (int i = 0; i < locationCount; i++) {
            int iLog2 = gf.log(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < locationCount; j++) {
                if (i != j) {
                    int iMultiply2 = gf.multiply(errorLocations[j], iLog2);
                    if ((iMultiply2 & 1) == 0) {
                        iMultiply2 |= 1;
                    } else {
                        iMultiply2 &= -2;
                    }
                    denominator = gf.multiply(denominator, iMultiply2);
                }
            }
            int magnitude = errorMagnitudes[i] = gf.multiply(errorEvaluator.evaluateAt(iLog2), gf.log(denominator));
            // When generatorBase isn't 0, each magnitude is multiplied once more by that
            // location's value.
            if (gf.generatorBase != 0) {
                errorMagnitudes[i] = gf.multiply(magnitude, iLog2);
            }
        }
        for (int i = 0; i < errorLocations.length; i++) {
            int lastIndex = received.length - 1;
            int location = errorLocations[i];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // Positions count back from the end of received. A location whose logTable entry is 3
            // in a 10-element array hits index 6, and a negative result throws.
            int position = lastIndex - gf.logTable[location];
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            // The caller's array is modified directly, so an exception thrown partway leaves the
            // corrections made so far in place.
            received[position] ^= errorMagnitudes[i];
        }
    }
}
