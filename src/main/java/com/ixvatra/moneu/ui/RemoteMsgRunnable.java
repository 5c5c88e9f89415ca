/*
 * Runnable that, for mode 0, tells RemoteMsgActivity its content was posted. For any other mode,
 * it asks the input watcher's companion to recompute the input height for that activity.
 */
package com.ixvatra.moneu.ui;

public final class RemoteMsgRunnable implements Runnable {
    public final RemoteMsgActivity activity;
    public final int mode;

    public RemoteMsgRunnable(RemoteMsgActivity remoteMsgActivity, int i) {
        this.mode = i;
        this.activity = remoteMsgActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                RemoteMsgActivity.onContentPosted(this.activity);
                return;
            default:
                RemoteMsgActivityInputWatcher.Companion.refreshInputHeight(this.activity);
                return;
        }
    }
}
