/*
 * Runnable that, when run, passes a stored string to one of three MsgActivity static handlers:
 * handleText for branch 0, applyText for 1, and showText for any other value.
 */
package com.ixvatra.moneu.ui;

public final class MsgActivityTaskRunnable implements Runnable {
    public final int branch;
    public final String text;
    public final MsgActivity activity;

    public MsgActivityTaskRunnable(MsgActivity activity, String text, int branch) {
        this.branch = branch;
        this.activity = activity;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (branch) {
            case 0:
                MsgActivity.handleText(activity, text);
                return;
            case 1:
                MsgActivity.applyText(activity, text);
                return;
            default:
                MsgActivity.showText(activity, text);
                return;
        }
    }

    /**
     * This two-argument form always builds a showText task by fixing the branch at 2.
     */
    public MsgActivityTaskRunnable(MsgActivity activity, String text) {
        this.branch = 2;
        this.text = text;
        this.activity = activity;
    }
}
