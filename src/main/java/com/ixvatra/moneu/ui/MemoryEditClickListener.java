/*
 * Routes a click on the memory edit screen to MemoryEditActivity, passing the activity and the
 * clicked view. Code 0 goes to back, 1 to submit, and any other code to delete.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the MemoryEditActivity handler selected by {@code action}. */
public final class MemoryEditClickListener implements View.OnClickListener {
    public final MemoryEditActivity activity;
    public final int action;

    public MemoryEditClickListener(MemoryEditActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MemoryEditActivity.onBackClick(activity, view);
                return;
            case 1:
                MemoryEditActivity.onSubmitClick(activity, view);
                return;
            // Delete is the fallback, so an unexpected code triggers delete rather than doing
            // nothing.
            default:
                MemoryEditActivity.onDeleteClick(activity, view);
                return;
        }
    }
}
