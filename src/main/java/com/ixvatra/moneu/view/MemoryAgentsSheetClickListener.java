/*
 * Click listener that forwards a click on a MemoryAgentsSheet control, with the clicked view, to
 * one of two static handlers chosen by the kind code set at construction.
 */
package com.ixvatra.moneu.view;

import android.view.View;

public final class MemoryAgentsSheetClickListener implements View.OnClickListener {
    public final int kind;
    public final MemoryAgentsSheet sheet;


    public MemoryAgentsSheetClickListener(MemoryAgentsSheet memoryAgentsSheet, int i) {
        this.kind = i;
        this.sheet = memoryAgentsSheet;
    }

    @Override
    public final void onClick(View view) {
        // 0 closes, and any other value retries.
        switch (this.kind) {
            case 0:
                MemoryAgentsSheet.onCloseClicked(this.sheet, view);
                return;
            default:
                MemoryAgentsSheet.onRetryClicked(this.sheet, view);
                return;
        }
    }
}
