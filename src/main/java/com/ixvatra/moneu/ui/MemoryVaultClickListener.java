/*
 * Dispatches clicks for eight MemoryVaultActivity controls by the code given at construction,
 * passing the activity and the clicked view. Codes 0 through 6 map to back, close, add, agents,
 * selection mode, select all and cancel selection in that order.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the MemoryVaultActivity handler selected by {@code action}. */
public final class MemoryVaultClickListener implements View.OnClickListener {
    public final MemoryVaultActivity activity;
    public final int action;

    public MemoryVaultClickListener(MemoryVaultActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MemoryVaultActivity.onBackClick(activity, view);
                return;
            case 1:
                MemoryVaultActivity.onCloseMemoryClick(activity, view);
                return;
            case 2:
                MemoryVaultActivity.onAddMemoryClick(activity, view);
                return;
            case 3:
                MemoryVaultActivity.onAgentsClick(activity, view);
                return;
            case 4:
                MemoryVaultActivity.onSelectionModeClick(activity, view);
                return;
            case 5:
                MemoryVaultActivity.onSelectAllClick(activity, view);
                return;
            case 6:
                MemoryVaultActivity.onCancelSelectionClick(activity, view);
                return;
            // Batch delete is the default, so code 7 and any out-of-range value both run it.
            default:
                MemoryVaultActivity.onBatchDeleteClick(activity, view);
                return;
        }
    }
}
