/*
 * Runnable that reports a send outcome by mode: 0 calls the exception notifier, 1 the success
 * notifier, and any other value the failure notifier. All three are on
 * RemoteMsgActivity$sendMsg$1, and each receives the stored T5.l_2.
 */
package com.ixvatra.moneu.ui;

public final class SendMsgRunnable implements Runnable {
    public final T5.l_2 callback;
    public final int mode;

    /**
     * Mode comes before the callback here, the reverse of the screen listeners.
     */
    public SendMsgRunnable(int i, T5.l_2 action) {
        this.mode = i;
        this.callback = action;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                RemoteMsgActivity$sendMsg$1.notifyException(this.callback);
                return;
            case 1:
                RemoteMsgActivity$sendMsg$1.notifySuccess(this.callback);
                return;
            default:
                RemoteMsgActivity$sendMsg$1.notifyFailed(this.callback);
                return;
        }
    }
}
