/*
 * Routes a SearchAiActivity click by its construction-time code, passing the activity and the
 * clicked view. Code 0 cancels, 1 clears recent searches and 2 retries, and any other value
 * confirms.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the SearchAiActivity handler selected by {@code action}. */
public final class SearchAiClickListener implements View.OnClickListener {
    public final SearchAiActivity activity;
    public final int action;

    public SearchAiClickListener(SearchAiActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                SearchAiActivity.onCancelClick(activity, view);
                return;
            case 1:
                SearchAiActivity.onClearRecentClick(activity, view);
                return;
            case 2:
                SearchAiActivity.onRetryClick(activity, view);
                return;
            // Confirm is the fallback, so an out-of-range code submits rather than doing nothing.
            default:
                SearchAiActivity.onConfirmClick(activity, view);
                return;
        }
    }
}
