/*
 * Wraps one of three PointsCenterActivity tasks as a Runnable for later execution; each receives
 * the held activity.
 */
package com.ixvatra.moneu.ui;

public final class PointsCenterRunnable implements Runnable {
    public final int caseIndex;
    public final PointsCenterActivity activity;

    public PointsCenterRunnable(PointsCenterActivity pointsCenterActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = pointsCenterActivity;
    }

    @Override
    public final void run() {
        // Indices 0 and 1 select the first two tasks; 2 and every other value select the third.
        switch (this.caseIndex) {
            case 0:
                PointsCenterActivity.runFirstDeferredTask(this.activity);
                return;
            case 1:
                PointsCenterActivity.runSecondDeferredTask(this.activity);
                return;
            default:
                PointsCenterActivity.runThirdDeferredTask(this.activity);
                return;
        }
    }
}
