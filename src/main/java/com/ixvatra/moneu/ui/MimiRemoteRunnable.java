/*
 * Packages one of two MimiRemoteActivity updates as a Runnable, passing only the activity. Action
 * 0 runs applyCancelAck, and any other value runs applyOtherConfirmed. It runs on whatever thread
 * or handler it is posted to.
 */
package com.ixvatra.moneu.ui;

/** Runnable that forwards to the MimiRemoteActivity task selected by {@code action}. */
public final class MimiRemoteRunnable implements Runnable {
    public final MimiRemoteActivity activity;
    public final int action;

    public MimiRemoteRunnable(MimiRemoteActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MimiRemoteActivity.applyCancelAck(activity);
                return;
            default:
                MimiRemoteActivity.applyOtherConfirmed(activity);
                return;
        }
    }
}
