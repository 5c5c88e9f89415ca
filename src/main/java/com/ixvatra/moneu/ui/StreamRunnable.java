/*
 * Runnable with four untyped slots that the branch reinterprets. Branch 0 shows a risk-recall
 * notice in MsgActivity, 1 appends a streamed text chunk, 2 completes a BLE pause-all request, and
 * any other branch releases an AudioTrack and notifies a listener.
 */
package com.ixvatra.moneu.ui;

import android.media.AudioTrack;
import android.os.Handler;

import com.ixvatra.moneu.utils.BLEConnectV2;

import java.util.List;

import unnamed.RiskRecallNotice;

public final class StreamRunnable implements Runnable {
    public final int branch;
    public final Object buffer;
    public final Object owner;
    public final Object value;
    public final Object extra;

    public StreamRunnable(Object buffer, Object owner, Object value, Object extra, int branch) {
        this.branch = branch;
        this.buffer = buffer;
        this.owner = owner;
        this.value = value;
        this.extra = extra;
    }

    /**
     * This constructor always builds branch 1 and takes its arguments as buffer, value, owner,
     * extra, unlike the general constructor's buffer, owner, value, extra. Swapping them would put
     * the chunk where the MsgActivity belongs and fail the casts in run.
     */
    public StreamRunnable(StringBuilder buffer, String value, MsgActivity owner, String extra) {
        this.branch = 1;
        this.buffer = buffer;
        this.value = value;
        this.owner = owner;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (branch) {
            case 0:
                String noticeText = (String) value;
                MsgActivity.showRiskRecallNotice(
                        (List) buffer,
                        (MsgActivity) owner,
                        noticeText,
                        (RiskRecallNotice) extra
                );
                return;
            case 1:
                String chunk = (String) value;
                StringBuilder builder = (StringBuilder) buffer;
                MsgActivity msgActivity = (MsgActivity) owner;
                String extraText = (String) extra;
                MsgActivity$createStreamProcessor$1$1.appendStreamText(builder, chunk, msgActivity, extraText);
                return;
            case 2:
                BLEConnectV2 connection = (BLEConnectV2) buffer;
                Object data = owner;
                String text = (String) value;
                BLEConnectV2.PauseAllCompletion completion = (BLEConnectV2.PauseAllCompletion) extra;
                BLEConnectV2.completePauseAll(completion, connection, data, text);
                return;
            default:
                // Releases the audio track, notifies the listener, and shuts down the shared
                // release executor once no release is pending anymore.
                AudioTrack audioTrack = (AudioTrack) buffer;
                s0.l_2 callback = (s0.l_2) owner;
                Handler callbackHandler = (Handler) value;
                F0.c_2 mediaPlayer = (F0.c_2) extra;
                // Flush and release sit in try, so the finally block still posts the callback and
                // decrements the counter if either call throws; otherwise the count could stay
                // above zero.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The callback is posted only while the handler's looper thread is alive,
                    // because a message posted to a handler whose thread has ended is never run.
                    if (callback != null && callbackHandler.getLooper().getThread().isAlive()) {
                        callbackHandler.post(new D0.D_2(25, callback, mediaPlayer));
                    }
                    synchronized (s0.D_2.k0_3) {
                        // Decrement and test happen under one lock, so only the release that
                        // brings the count to zero shuts the executor down. For example, with two
                        // pending, the first leaves 1 and the second reaches 0.
                        if (--s0.D_2.m0_3 == 0) {
                            s0.D_2.l0.shutdown();
                            s0.D_2.l0 = null;
                        }
                    }
                }
                return;
        }
    }
}
