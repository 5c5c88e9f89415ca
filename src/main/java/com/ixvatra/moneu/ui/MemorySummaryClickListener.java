/*
 * Routes a MemorySummaryActivity click by its construction-time code, passing the activity and the
 * clicked view. Code 0 goes to back, 1 to close memory, and any other value to save summary.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the MemorySummaryActivity handler selected by {@code action}. */
public final class MemorySummaryClickListener implements View.OnClickListener {
    public final MemorySummaryActivity activity;
    public final int action;

    public MemorySummaryClickListener(MemorySummaryActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MemorySummaryActivity.onBackClicked(activity, view);
                return;
            case 1:
                MemorySummaryActivity.onCloseMemoryClicked(activity, view);
                return;
            // Saving the summary is the fallback, so codes outside 0 and 1 also save.
            default:
                MemorySummaryActivity.onSaveSummaryClicked(activity, view);
                return;
        }
    }
}
