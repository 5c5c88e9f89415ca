/*
 * Adapts MsgActivity to three callback interfaces: swipe-to-refresh, activity results and the
 * speech engine's message listener. Only activity results look at the branch; refresh and speech
 * messages always reach the same handler, whatever branch was given.
 */
package com.ixvatra.moneu.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.speech.speechengine.SpeechEngine;

public final class MsgActivityCallbackListener implements androidx.activity.result.ActivityResultCallback, SpeechEngine.SpeechListener, SwipeRefreshLayout.OnRefreshListener {
    public final int branch;
    public final MsgActivity activity;

    public MsgActivityCallbackListener(MsgActivity activity, int branch) {
        this.branch = branch;
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        MsgActivity.onChatRefresh(activity);
    }

    /**
     * The raw result is cast to ActivityResult, so this instance must serve a launcher whose
     * contract yields that type. Branches 0 and 1 go to the two media-selection handlers, and
     * other values go to the AI group edit result.
     */
    @Override
    public void onActivityResult(Object result) {
        switch (branch) {
            case 0:
                MsgActivity.processMediaSelection(activity, (androidx.activity.result.ActivityResult) result);
                return;
            case 1:
                MsgActivity.handleMediaSelection(activity, (androidx.activity.result.ActivityResult) result);
                return;
            default:
                MsgActivity.handleAiGroupEditResult(activity, (androidx.activity.result.ActivityResult) result);
                return;
        }
    }

    @Override // com.bytedance.speech.speechengine.SpeechEngine.SpeechListener
    public void onSpeechMessage(int type, byte[] data, int length) {
        MsgActivity.forwardSpeechToControls(activity, type, data, length);
    }
}
