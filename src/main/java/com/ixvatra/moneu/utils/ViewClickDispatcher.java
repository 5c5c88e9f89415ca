/*
 * Click listener that routes a click and its view to one of two handlers, casting the stored
 * target to the type that handler takes; kind picks the handler.
 */
package com.ixvatra.moneu.utils;

import android.view.View;

import com.google.android.material.bottomsheet.l_2;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final i.C_2 target;

    public ViewClickDispatcher(i.C_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 dismisses through AudioControlHandoff; any other kind calls the bottom-sheet
        // cancel handler.
        switch (this.kind) {
            case 0:
                AudioControlHandoff.dismissDialog((i.h_2) this.target, view);
                return;
            default:
                BottomSheetUtils.onChoiceSheetCancelClick((l_2) this.target, view);
                return;
        }
    }
}
