/*
 * Implements many callback and factory interfaces, with a kind fixed at construction choosing the
 * branch in the methods that switch on it. Kind 7 opens media from an AssetFileDescriptor and kind
 * 4 creates SHA-256 digest holders, while other kinds take the default branch. Static helpers
 * classify the active network, decode base64 image data URLs and map encoding codes to bitrates.
 * Most interface methods return fixed values or do nothing, and the subtitle factory methods
 * support no format.
 */
package app.resources;

import app.digest.DigestHolder;
import app.format.EngineEventListener;
import app.hooks.ActivityHook;
import app.keys.KeyUpdater;
import app.layout.LayoutListener;
import app.listeners.ErrorListener;
import app.pool.InstanceFactory;
import app.providers.ClientProvider;
import app.reporting.HttpReporter;
import app.scene.SceneClickListener;
import app.dispatch.StateListener;
import app.subtitles.PrimaryConnectTask;
import app.subtitles.VideoControlHideTask;
import app.util.CommandHexBuilder;
import app.workers.ContextTask;
import app.workers.OptionListClickListener;
import app.workers.TimedExecutor;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.NetworkInfo;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import androidx.core.view.y_2;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.ttnet.retrofit.SsRetrofitClient;
import com.netease.yunxin.artemis.Artemis.f_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class MediaHelper implements KeyUpdater, InstanceFactory, ActivityHook, SceneClickListener, ClientProvider, y_2, HttpReporter, VideoControlHideTask, ErrorListener, org.java_websocket.client.a_2, StateListener, LayoutListener {
    public static MediaHelper ALT_INSTANCE;
    public static MediaHelper DEFAULT_INSTANCE;
    /**
     * Read by initializeRetriever, initializeExtractor and create; the no-argument constructor
     * sets 24, which takes the default branch in each.
     */
    public final int kind;

    public MediaHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 7 expects an AssetFileDescriptor and passes its start offset and length, so only that
     * region of the file is read. Every other kind casts source to ParcelFileDescriptor, so a
     * source of the wrong type throws ClassCastException.
     */
    @Override
    public final void initializeRetriever(MediaMetadataRetriever mediaMetadataRetriever, Object source) {
        switch (this.kind) {
            case 7:
                AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) source;
                mediaMetadataRetriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                return;
            default:
                mediaMetadataRetriever.setDataSource(((ParcelFileDescriptor) source).getFileDescriptor());
                return;
        }
    }

    public MediaHelper() {
        this.kind = 24;
        new HashMap();
    }

    /**
     * Each call returns a new object: for kind 4, a DigestHolder around a fresh SHA-256
     * MessageDigest, which keeps per-instance state; for any other kind, an empty ArrayList.
     */
    @Override
    public final Object create() {
        switch (this.kind) {
            case 4:
                try {
                    return new DigestHolder(MessageDigest.getInstance("SHA-256"));
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                }
            default:
                return new ArrayList();
        }
    }

    /**
     * Returns 1 for a Wi-Fi connection and a code matched from the subtype for a mobile
     * connection. It returns 16 when the lookup fails, throws or matches nothing.
     */
    public static int getNetworkType(Context context) {
        try {
            ConcurrentHashMap runningTasks = TimedExecutor.RUNNING;
            Context appContext = context == null ? null : context.getApplicationContext();
            TimeUnit unit = TimeUnit.SECONDS;
            OptionListClickListener optionListClickListener = new OptionListClickListener();
            // NetworkInfo is fetched through TimedExecutor with a ContextTask on the application
            // context; an exception from that call or a wrong-typed result lands in the catch and
            // yields 16.
            NetworkInfo networkInfo = (NetworkInfo) TimedExecutor.run(2, 10L, unit, optionListClickListener, new ContextTask(1, appContext), false, 10L, unit, null, false);
            // Type 0 is ConnectivityManager's mobile type and type 1 is its Wi-Fi type.
            if (networkInfo != null && networkInfo.getType() == 0) {
                int subtype = networkInfo.getSubtype();
                // maps each network type to the matching NetworkInfo subtype
                for (int type : CommandHexBuilder.sequence(16)) {
                    // Trace: a subtype of 13 matches only type 10, so 10 is returned; a subtype
                    // that appears in no case falls through to the final return of 16.
                    int subtypeCode;
                    switch (type) {
                        case 1:
                            subtypeCode = 0;
                            break;
                        case 2:
                            subtypeCode = 1;
                            break;
                        case 3:
                            subtypeCode = 2;
                            break;
                        case 4:
                            subtypeCode = 4;
                            break;
                        case 5:
                            subtypeCode = 5;
                            break;
                        case 6:
                            subtypeCode = 6;
                            break;
                        case 7:
                            subtypeCode = 12;
                            break;
                        case 8:
                            subtypeCode = 8;
                            break;
                        case 9:
                            subtypeCode = 3;
                            break;
                        case 10:
                            subtypeCode = 13;
                            break;
                        case 11:
                            subtypeCode = 11;
                            break;
                        case 12:
                            subtypeCode = 9;
                            break;
                        case 13:
                            subtypeCode = 10;
                            break;
                        case 14:
                            subtypeCode = 15;
                            break;
                        case 15:
                            subtypeCode = 20;
                            break;
                        case 16:
                            subtypeCode = -1;
                            break;
                        default:
                            // A type outside 1 to 16 throws here, and the catch below turns that
                            // into the result 16.
                            throw new IllegalStateException();
                    }
                    if (subtypeCode == subtype) {
                        return type;
                    }
                }
            } else if (networkInfo != null && networkInfo.getType() == 1) {
                return 1;
            }
        } catch (Exception unused) {
        }
        return 16;
    }

    /**
     * Accepts only strings that start with data:image and whose header before the first comma ends
     * in ;base64, as in data:image/png;base64 followed by a comma and the payload; anything else
     * throws IllegalArgumentException.
     */
    public static ByteArrayInputStream decodeDataUrl(String dataUrl) {
        if (!dataUrl.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }
        // 44 is the character code of the comma, so this finds the first comma, which separates
        // the header from the payload.
        int commaIndex = dataUrl.indexOf(44);
        if (commaIndex == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }
        if (!dataUrl.substring(0, commaIndex).endsWith(";base64")) {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }
        // Base64.decode with flag 0 uses the default alphabet and throws IllegalArgumentException
        // on bad input, so a malformed payload fails the same way the header checks do.
        return new ByteArrayInputStream(Base64.decode(dataUrl.substring(commaIndex + 1), 0));
    }

    /**
     * Maps an encoding code to a fixed bitrate; codes absent from both switches, such as 13 or 19,
     * throw IllegalArgumentException.
     */
    public static int getEncoderBitrate(int encoding) {
        // 30 and 20 are tested before the switches, so they need no case of their own.
        if (encoding == 30) {
            return 2250000;
        }
        if (encoding == 20) {
            return 63750;
        }
        switch (encoding) {
            case 5:
                return 80000;
            case 6:
                // Case 6 breaks out to the shared return below, so 6 yields 768000, the same as
                // 18.
                break;
            case 7:
                return 192000;
            case 8:
                return 2250000;
            case 9:
                return 40000;
            case 10:
                return 100000;
            case 11:
                return 16000;
            case 12:
                return 7000;
            default:
                switch (encoding) {
                    case 14:
                        return 3062500;
                    case 15:
                        return 8000;
                    case 16:
                        return 256000;
                    case 17:
                        return 336000;
                    case 18:
                        return 768000;
                    default:
                        throw new IllegalArgumentException();
                }
        }
        return 768000;
    }

    @Override
    public final void onException(Throwable throwable) {
        throwable.toString();
    }

    @Override
    public final void onStateChanged(int first, int second, int third, boolean flag) {
    }

    @Override
    public final void reportHttpBody(int code, byte[] body) {
    }

    @Override
    public final void reportHttpResult(int code, URL url, byte[] body) {
        // Stores the URL text in a static field of another class, replacing whatever the previous
        // report stored there.
        f_2.c = url.toString();
        new String(body);
    }

    @Override
    public final void updateKey(byte[] keyBytes, Object value, MessageDigest messageDigest) {
    }

    @Override
    public final void attach(FragmentActivity fragmentActivity) {
    }

    /**
     * Always 1, whatever the format.
     */
    @Override
    public final int getParserBehavior(EngineEventListener format) {
        return 1;
    }

    @Override
    public final void onLayoutChanged(int left, int top, int right, int bottom) {
    }

    @Override
    public final PrimaryConnectTask createParser(EngineEventListener format) {
        // supportsFormat returns false for every format, so callers that check it first never
        // reach this throw.
        throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
    }

    @Override
    public final boolean supportsFormat(EngineEventListener format) {
        return false;
    }

    /**
     * Same source rules as initializeRetriever: the AssetFileDescriptor region for kind 7, and a
     * ParcelFileDescriptor for any other kind.
     */
    @Override
    public final void initializeExtractor(MediaExtractor mediaExtractor, Object source) throws IOException {
        switch (this.kind) {
            case 7:
                AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) source;
                mediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                return;
            default:
                mediaExtractor.setDataSource(((ParcelFileDescriptor) source).getFileDescriptor());
                return;
        }
    }

    @Override
    public final SsRetrofitClient get() {
        return new SsRetrofitClient();
    }
}
