/*
 * Lets one listener class serve three AiStoryListActivity buttons, passing on the activity and the
 * clicked view. The action fixed at construction picks back (0), retry (1) or, for any other
 * value, search-device.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the AiStoryListActivity handler selected by {@code action}. */
public final class AiStoryListClickListener implements View.OnClickListener {
    public final AiStoryListActivity activity;
    public final int action;

    public AiStoryListClickListener(AiStoryListActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AiStoryListActivity.onBackClick(activity, view);
                return;
            case 1:
                AiStoryListActivity.onRetryClick(activity, view);
                return;
            // Search-device is the fallback, so codes below 0 or above 2 also open device search.
            default:
                AiStoryListActivity.onSearchDeviceClick(activity, view);
                return;
        }
    }
}
