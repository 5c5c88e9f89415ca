/*
 * Completion callback for the BLEConnectV2 pause-all operation. It carries a request code and a
 * callback from StoryActivity and, once the pause finishes, hands them with the paused result to
 * forwardDeviceCommandResult.
 */
package com.ixvatra.moneu.ui;

import com.ixvatra.moneu.utils.BLEConnectV2;

public final class StoryCompletionListener implements BLEConnectV2.PauseAllCompletion {
    public final StoryActivity activity;
    public final int requestCode;
    public final T5.a_2 callback;

    public StoryCompletionListener(int requestCode, StoryActivity activity, T5.a_2 callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public final void onComplete(boolean paused) {
        StoryActivity.forwardDeviceCommandResult(activity, requestCode, callback, paused);
    }
}
