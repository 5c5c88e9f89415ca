/*
 * One click listener class is shared by bottom sheets from six different screens. The index set at
 * construction selects which screen's static handler receives the held dialog and the clicked
 * view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetClickListener2 implements View.OnClickListener {
    public final int caseIndex;
    public final BottomSheetDialog bottomSheet;

    public BottomSheetClickListener2(BottomSheetDialog bottomSheet, int caseIndex) {
        this.caseIndex = caseIndex;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseIndex) {
            case 0:
                AddAiActivity.onSheetButtonClick(this.bottomSheet, view);
                return;
            case 1:
                ControlModeFragment.onSheetButtonClick(this.bottomSheet, view);
                return;
            case 2:
                FrequencyControlFragment.onSheetButtonClick(this.bottomSheet, view);
                return;
            case 3:
                InviteRewardActivity.onSheetButtonClick(this.bottomSheet, view);
                return;
            case 4:
                LoginActivity.onSheetButtonClick(this.bottomSheet, view);
                return;
            // Index 5 and every unmatched value reach the PointsCenterActivity handler, so a wrong
            // index silently runs that screen's logic instead of failing.
            default:
                PointsCenterActivity.onSheetButtonClick(this.bottomSheet, view);
                return;
        }
    }
}
