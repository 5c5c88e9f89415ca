/*
 * Forwards two kinds of callback from a single instance to MemoryVaultActivity. A launched
 * activity's ActivityResult goes to onEditResult, and an adapter's position and selected-state
 * change goes to onSelectionChanged. It holds only the activity and keeps no state of its own.
 */
package com.ixvatra.moneu.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ixvatra.moneu.adapter.MemoryPartListAdapter;

/** Forwards activity results and selection changes to MemoryVaultActivity. */
public final class MemoryVaultCallback implements ActivityResultCallback, MemoryPartListAdapter.OnSelectionChanged {
    public final MemoryVaultActivity activity;

    public MemoryVaultCallback(MemoryVaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        MemoryVaultActivity.onEditResult(activity, (ActivityResult) result);
    }

    @Override
    public void onSelectionChanged(int position, boolean selected) {
        MemoryVaultActivity.onSelectionChanged(activity, position, selected);
    }
}
