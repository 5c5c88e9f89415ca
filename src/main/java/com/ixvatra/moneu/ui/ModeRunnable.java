/*
 * Runs one of three ModeActivity layout tasks as a Runnable, passing only the activity. Action 0
 * repositions the visible panel and 1 restores the float position. Any other value repositions the
 * panel after a toggle.
 */
package com.ixvatra.moneu.ui;

/** Runnable that forwards to the ModeActivity task selected by {@code action}. */
public final class ModeRunnable implements Runnable {
    public final ModeActivity activity;
    public final int action;

    public ModeRunnable(ModeActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ModeActivity.repositionVisiblePanel(activity);
                return;
            case 1:
                ModeActivity.restoreFloatPositionLater(activity);
                return;
            // The fallback for codes other than 0 and 1.
            default:
                ModeActivity.repositionPanelAfterToggle(activity);
        }
    }
}
