/*
 * Packs a deferred call into an integer task type plus an untyped target and argument, so one
 * Runnable class can be posted to handlers and executors for many unrelated jobs. run() switches
 * on the task type, casts target and argument to the types that branch expects, and either
 * forwards them to another method or does the work inline. The inline branches apply a player's
 * video size, swap a texture-backed output surface, turn a barcode decode result into an activity
 * result intent, chain a serial executor, deliver player messages, and apply a playback update
 * once all pending operation acknowledgements have arrived.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import androidx.media3.ui.PlayerView;

import com.bytedance.frameworks.baselib.network.asynctask.NetworkThreadFactory;
import com.bytedance.frameworks.baselib.network.http.impl.SSCookieHandler;
import com.netease.nimlib.net.trace.TraceRoute;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.ttnet.org.chromium.net.impl.N;
import com.ixvatra.moneu.utils.LongDurationToast;

import analytics.AnalyticsCollector;
import analytics.EventInvocation;
import analytics.EventTime;
import analytics.TypedEvent;
import audio.AudioRenderer;
import audio.AudioRendererListener;
import audio.DispatchTask;
import audio.SinkListener;
import barcode.DecodeResult;
import barcode.MetadataType;
import callbacks.IntCallback;
import events.PlaybackUpdate;
import executors.SerialExecutor;
import fonts.TypefaceCallback;
import frames.FrameData;
import frames.TrackConfig;
import holders.ManagerRef;
import imaging.RawImage;
import listeners.RendererEventDispatcher;
import media.Period;
import media.Timeline;
import media.VideoSize;
import player.ComponentListener;
import player.MediaSourceHolder;
import player.PlaybackException;
import player.PlaybackInfo;
import player.PlayerImpl;
import player.PlayerMessage;
import player.PlaylistTimeline;
import player.RendererCounters;
import player.VideoSizeEvent;
import relay.EventRelay;
import source.MediaPeriodId;
import source.ScenePlayer;
import surface.TextureSurfaceManager;
import util.Consumer;
import util.CounterSource;
import util.Diagnostics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TaskDispatcher
implements Runnable {
    public final Object argument;
    public final Object target;
    /**
     * Chooses the branch of run(); target and argument must already be of the types that branch
     * casts them to, since nothing checks the pairing before run() and a mismatch ends in
     * ClassCastException.
     */
    public final int taskType;

    public TaskDispatcher(int taskType, Object target, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every branch returns when done; any task type other than 0 to 26, negative values
        // included, reaches the default branch.
        switch (this.taskType) {
            case 0: {
                RendererEventDispatcher dispatcher = (RendererEventDispatcher)this.target;
                // The dispatcher's listener is cast through RenderListener and ComponentListener
                // to reach the owning player.
                PlayerImpl player = ((ComponentListener)(RenderListener)dispatcher.listener).player;
                // The size is stored on the player before listeners hear of it, so a listener that
                // reads player.videoSize sees the same value the event carries.
                VideoSize videoSize = player.videoSize = (VideoSize)this.argument;
                VideoSizeEvent event = new VideoSizeEvent(videoSize);
                player.listeners.sendEvent(25, event);
                return;
            }
            case 1: {
                RendererEventDispatcher dispatcher = (RendererEventDispatcher)this.target;
                // The counters object doubles as a lock: the empty synchronized block below waits
                // until no other thread holds it, and entering the monitor makes writes done under
                // it visible here before the counters are reported.
                RendererCounters counters = (RendererCounters)this.argument;
                // Waits for pending updates of the counters.
                synchronized (counters) {}
                RenderListener listener = (RenderListener)dispatcher.listener;
                AnalyticsCollector collector = ((ComponentListener)listener).player.analyticsCollector;
                // The event time is built for the period the collector's period tracker currently
                // holds.
                EventTime eventTime = collector.eventTimeFor((MediaPeriodId)collector.periodTracker.currentPeriodId);
                collector.sendEvent(eventTime, 1020, new EventInvocation(eventTime, counters, 0));
                return;
            }
            case 2: {
                TextureSurfaceManager manager = (TextureSurfaceManager)this.target;
                // The previous texture and surface are captured first so they can be released only
                // after every listener has moved to the new surface.
                SurfaceTexture oldTexture = manager.surfaceTexture;
                Surface oldSurface = manager.surface;
                SurfaceTexture texture = (SurfaceTexture)this.argument;
                Surface surface = new Surface(texture);
                manager.surfaceTexture = texture;
                manager.surface = surface;
                // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
                // while players switch output do not break the loop.
                for (ComponentListener listener : (CopyOnWriteArrayList<ComponentListener>)manager.listeners) {
                    listener.player.setVideoOutput(surface);
                }
                // Both old references are null on the first swap; releasing them earlier would
                // leave players pointing at a released surface.
                if (oldTexture != null) {
                    oldTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                }
                return;
            }
            // Case 3 passes the typeface to the target's onTypefaceLoaded; cases 4 to 18 and 21
            // only cast target and argument and pass both to a static method, so their behaviour
            // is defined by those methods.
            case 3: {
                ((TypefaceCallback)this.target).onTypefaceLoaded((Typeface)this.argument);
                return;
            }
            case 4: {
                NetworkThreadFactory.a((NetworkThreadFactory)this.target, (Runnable)this.argument);
                return;
            }
            case 5: {
                SSCookieHandler.a((SSCookieHandler)this.target, (ConcurrentHashMap)this.argument);
                return;
            }
            case 6: {
                com.journeyapps.barcodescanner.k manager = (com.journeyapps.barcodescanner.k)((ManagerRef)this.target).manager;
                // When this flag is set, the source frame behind the result is saved as a JPEG and
                // its path is added to the result; otherwise absolutePath stays null.
                boolean returnImage = manager.d;
                com.journeyapps.barcodescanner.b_2 result = (com.journeyapps.barcodescanner.b_2)this.argument;
                Activity activity = manager.a;
                String absolutePath;
                if (returnImage) {
                    com.journeyapps.barcodescanner.w_2 source = result.b;
                    RawImage rawImage = source.a;
                    // The rectangle spans the whole frame, so compressToJpeg encodes every pixel
                    // of the YUV data, using the format value taken from the source.
                    Rect rect = new Rect(0, 0, rawImage.width, rawImage.height);
                    YuvImage image = new YuvImage(rawImage.data, source.b, rawImage.width, rawImage.height, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 90 applies only to this intermediate JPEG, which exists so
                    // BitmapFactory can decode the YUV frame into a Bitmap.
                    image.compressToJpeg(rect, 90, stream);
                    byte[] bytes = stream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // An inSampleSize of 2 halves each dimension, so a 1920x1080 frame decodes to
                    // 960x540, a quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    int rotation = source.c;
                    // The value is handed to Matrix.postRotate, which reads it as degrees; the
                    // rotated copy replaces the decoded bitmap.
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    try {
                        // createTempFile picks a new unique name with this prefix and suffix
                        // inside the activity's cache directory, so earlier saved images are not
                        // overwritten.
                        File file = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        FileOutputStream fileStream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
                        fileStream.close();
                        absolutePath = file.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w("k", "Unable to create temporary file and store bitmap! " + e);
                        absolutePath = null;
                    }
                } else {
                    absolutePath = null;
                }
                // Every result extra is keyed by a fixed SCAN_RESULT name; text and format are
                // always present, the rest only when the decode result has them.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(524288);
                intent.putExtra("SCAN_RESULT", result.a.text);
                DecodeResult decodeResult = result.a;
                intent.putExtra("SCAN_RESULT_FORMAT", decodeResult.format.toString());
                byte[] rawBytes = decodeResult.rawBytes;
                // Null or empty raw bytes are left out rather than sent as an empty array.
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map metadata = decodeResult.metadata;
                // The metadata map may be absent; each of the four keys below is copied only when
                // present, converted to the extra's type of string, int or byte arrays.
                if (metadata != null) {
                    MetadataType extensionKey = MetadataType.UPC_EAN_EXTENSION;
                    if (metadata.containsKey(extensionKey)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(extensionKey).toString());
                    }
                    // The orientation is read as any Number and sent as an int, so a stored
                    // Integer or Long both work.
                    Number orientation = (Number)metadata.get(MetadataType.ORIENTATION);
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }
                    String errorCorrectionLevel = (String)metadata.get(MetadataType.ERROR_CORRECTION_LEVEL);
                    if (errorCorrectionLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", errorCorrectionLevel);
                    }
                    Iterable segments = (Iterable)metadata.get(MetadataType.BYTE_SEGMENTS);
                    if (segments != null) {
                        // Segments get consecutive suffixes from 0 in iteration order, e.g. three
                        // segments become SCAN_RESULT_BYTE_SEGMENTS_0 to
                        // SCAN_RESULT_BYTE_SEGMENTS_2.
                        int index = 0;
                        for (byte[] segment : (Iterable<byte[]>)segments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + index, segment);
                            index++;
                        }
                    }
                }
                if (absolutePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", absolutePath);
                }
                activity.setResult(-1, intent);
                manager.a();
                return;
            }
            case 7: {
                com.netease.nimlib.apm.event.a_2.q((com.netease.nimlib.apm.event.a_2)this.target, (Context)this.argument);
                return;
            }
            case 8: {
                com.netease.nimlib.biz.c.b_2.a((com.netease.nimlib.biz.c.b_2)this.target, (com.netease.nimlib.biz.e.a_2)this.argument);
                return;
            }
            case 9: {
                com.netease.nimlib.biz.c.d.i_2.d((com.netease.nimlib.biz.e.e.q_2)this.target, (com.netease.nimlib.biz.e.a_2)this.argument);
                return;
            }
            case 10: {
                com.netease.nimlib.n.d_2.c((com.netease.nimlib.n.d_2)this.target, (NotificationFoldStyle)this.argument);
                return;
            }
            case 11: {
                TraceRoute.b((TraceRoute)this.target, (String[])this.argument);
                return;
            }
            case 12: {
                TraceRoute.d((TraceRoute)this.target, (String)this.argument);
                return;
            }
            case 13: {
                com.netease.nimlib.report.c_2.b((com.netease.nimlib.report.model.b_2)this.target, (com.netease.nimlib.report.extension.i_2)this.argument);
                return;
            }
            case 14: {
                com.netease.nimlib.report.n_2.f((com.netease.nimlib.report.n_2)this.target, (String)this.argument);
                return;
            }
            case 15: {
                com.netease.nimlib.report.u_2.f((com.netease.nimlib.report.u_2)this.target, (com.netease.nimlib.report.extension.i_2)this.argument);
                return;
            }
            case 16: {
                com.netease.nimlib.report.u_2.a((com.netease.nimlib.report.u_2)this.target, (com.netease.nimlib.report.model.f_2)this.argument);
                return;
            }
            case 17: {
                com.netease.nimlib.report.u_2.c((com.netease.nimlib.report.u_2)this.target, (String)this.argument);
                return;
            }
            case 18: {
                LongDurationToast.showIn((LongDurationToast)this.target, (Activity)this.argument);
                return;
            }
            case 19: {
                Runnable task = (Runnable)this.argument;
                SerialExecutor executor = (SerialExecutor)this.target;
                // The executor's next task is scheduled in finally, so the queue keeps moving even
                // when this task throws; the exception still propagates out of run().
                try {
                    task.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            }
            case 20: {
                // The target's value is read when the task runs, not when it was built, and then
                // handed to the callback.
                int value = ((CounterSource)this.target).currentValue();
                ((IntCallback)this.argument).onValue(value);
                return;
            }
            case 21: {
                PlayerView.a((PlayerView)this.target, (Bitmap)this.argument);
                return;
            }
            case 22: {
                PlayerImpl player = (PlayerImpl)this.target;
                PlaybackUpdate update = (PlaybackUpdate)this.argument;
                // Each update acknowledges some pending operations; the player's count is reduced
                // by that many, and the new count decides whether the update is applied.
                int pendingAcks = player.pendingOperationAcks -= update.operationAcks;
                // A discontinuity is remembered even when this update's info is skipped, so it
                // carries over to the update that brings the count to zero; a later reason
                // overwrites an earlier one.
                if (update.hasDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                // Only the update that brings pending acknowledgements to zero is applied, e.g.
                // with 2 pending, an update acking 1 leaves 1 and its info is not applied, and the
                // next one acking 1 reaches 0 and applies.
                if (pendingAcks == 0) {
                    Timeline timeline = ((PlaybackInfo)update.playbackInfo).timeline;
                    // Masking state is cleared only on the change from a non-empty to an empty
                    // timeline, not when the timeline was already empty.
                    if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        // A non-empty timeline is cast to PlaylistTimeline, and its child count is
                        // checked against the media source holders before each holder gets the
                        // child at its own index.
                        List list = Arrays.asList(((PlaylistTimeline)timeline).timelines);
                        Diagnostics.checkArgument(list.size() == player.mediaSourceHolders.size());
                        for (int i = 0; i < list.size(); i++) {
                            ((MediaSourceHolder)player.mediaSourceHolders.get(i)).timeline = (Timeline)list.get(i);
                        }
                    }
                    // Both values are settled by the branches below: discontinuity starts true and
                    // positionUs starts unset.
                    boolean discontinuity = true;
                    // -9223372036854775807L marks an unset position.
                    long positionUs = -9223372036854775807L;
                    if (player.pendingDiscontinuity) {
                        // A pending discontinuity is dropped when the update stays in the same
                        // period and starts exactly at the position already recorded as the
                        // discontinuity position.
                        if (((PlaybackInfo)update.playbackInfo).periodId.equals(player.playbackInfo.periodId)
                                && ((PlaybackInfo)update.playbackInfo).startPositionUs == player.playbackInfo.discontinuityPositionUs) {
                            discontinuity = false;
                        }
                        if (discontinuity) {
                            // For a content period in a non-empty timeline, the position is moved
                            // from period time into window time; ad periods or an empty timeline
                            // keep the raw start position.
                            if (!timeline.isEmpty() && !((PlaybackInfo)update.playbackInfo).periodId.isAd()) {
                                PlaybackInfo info = (PlaybackInfo)update.playbackInfo;
                                MediaPeriodId periodId = info.periodId;
                                long startPositionUs = info.startPositionUs;
                                Object periodUid = periodId.periodUid;
                                Period period = player.period;
                                timeline.getPeriodByUid(periodUid, period);
                                // The player's reusable period object is passed in to be filled
                                // and then read, e.g. a start of 2,000,000 us in a period whose
                                // positionInWindowUs is 500,000 gives 2,500,000 us.
                                positionUs = startPositionUs + period.positionInWindowUs;
                            } else {
                                positionUs = ((PlaybackInfo)update.playbackInfo).startPositionUs;
                            }
                        }
                    } else {
                        // Without a pending discontinuity, the update is reported as none, with an
                        // unset position.
                        positionUs = -9223372036854775807L;
                        discontinuity = false;
                    }
                    // The flag is cleared before the new info is applied, so the next applied
                    // update reports a discontinuity only if one arrives again.
                    player.pendingDiscontinuity = false;
                    player.updatePlaybackInfo((PlaybackInfo)update.playbackInfo, 1, discontinuity, player.pendingDiscontinuityReason, positionUs, -1, false);
                }
                return;
            }
            case 23: {
                PlayerMessage message = (PlayerMessage)this.argument;
                try {
                    // The message's monitor is entered and left at once, so delivery waits for any
                    // thread holding it; the target then handles the type and payload on this
                    // thread.
                    synchronized (message) {}
                    try {
                        message.target.handleMessage(message.type, message.payload);
                    } finally {
                        // The message is marked processed whether handleMessage returns or throws.
                        message.markAsProcessed(true);
                    }
                    return;
                } catch (PlaybackException e) {
                    Diagnostics.logWarning("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            }
            case 24: {
                EventRelay relay = (EventRelay)this.target;
                // As in case 1, the empty synchronized block below waits out any thread holding
                // the counters' lock before the audio event is sent.
                RendererCounters counters = (RendererCounters)this.argument;
                // Waits for pending updates of the counters.
                synchronized (counters) {}
                AudioRendererListener listener = (AudioRendererListener)relay.listener;
                AnalyticsCollector collector = ((ComponentListener)listener).player.analyticsCollector;
                collector.sendEvent(collector.eventTimeFor((MediaPeriodId)collector.periodTracker.currentPeriodId), 1013, new TypedEvent(1));
                return;
            }
            case 25: {
                TrackConfig config = (TrackConfig)this.argument;
                // The audio renderer's event relay is reached through a chain of casts on the
                // target.
                EventRelay relay = ((AudioRenderer)((N)(SinkListener)this.target).b).eventDispatcher;
                Handler handler = (Handler)relay.handler;
                // With no handler on the relay, the track config is dropped without an event;
                // otherwise a DispatchTask of kind 2 is posted to that handler.
                if (handler != null) {
                    handler.post(new DispatchTask(relay, config, 2));
                }
                return;
            }
            // Generic branch: the argument is passed to the target consumer as is.
            case 26: {
                ((Consumer)this.target).accept(this.argument);
                return;
            }
            // The fallback takes every unmatched task type, so a value meant for another class
            // would reach the ScenePlayer cast and fail there.
            default: {
                ((ScenePlayer)this.target).process((FrameData)this.argument);
                return;
            }
        }
    }
}
