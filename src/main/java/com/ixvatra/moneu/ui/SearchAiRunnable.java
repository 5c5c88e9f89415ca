/*
 * Runs one of two SearchAiActivity tasks as a Runnable, passing only the activity. Action 0 shows
 * the soft keyboard, and any other value refreshes the bottom safe area.
 */
package com.ixvatra.moneu.ui;

/** Runnable that forwards to the SearchAiActivity task selected by {@code action}. */
public final class SearchAiRunnable implements Runnable {
    public final SearchAiActivity activity;
    public final int action;

    public SearchAiRunnable(SearchAiActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                SearchAiActivity.showSoftInput(activity);
                return;
            // Every code other than 0 takes this path.
            default:
                SearchAiActivity.refreshBottomSafeArea(activity);
                return;
        }
    }
}
