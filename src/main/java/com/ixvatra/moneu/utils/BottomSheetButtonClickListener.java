/*
 * Routes a click on a bottom-sheet button to one of two static handlers in BottomSheetUtils. It
 * passes along the stored listener, the dialog and the clicked view, and the kind code fixed at
 * construction picks the handler.
 */
package com.ixvatra.moneu.utils;

import android.view.View;

import com.google.android.material.bottomsheet.l_2;

public final class BottomSheetButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final BottomSheetUtils.OnButtonClickListener listener;
    public final l_2 dialog;


    public BottomSheetButtonClickListener(BottomSheetUtils.OnButtonClickListener onButtonClickListener, l_2 dialog, int i) {
        this.kind = i;
        this.listener = onButtonClickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 goes to the agree handler, and any other value, not just 1, goes to the
        // age-verification handler.
        switch (this.kind) {
            case 0:
                BottomSheetUtils.onBottomSheetAgreeClick(this.listener, this.dialog, view);
                return;
            default:
                BottomSheetUtils.onAgeVerificationAgreeClick(this.listener, this.dialog, view);
                return;
        }
    }
}
