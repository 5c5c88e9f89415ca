/*
 * One click listener class serves nine PointsCenterActivity buttons. The stored index selects
 * which static handler receives the activity and the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class PointsCenterClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final PointsCenterActivity activity;

    public PointsCenterClickListener(PointsCenterActivity pointsCenterActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = pointsCenterActivity;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 to 7 map in order to the first eight handlers. Nothing else ties a button to
        // its handler, so the index passed where the listener is attached must match this
        // numbering.
        switch (this.caseIndex) {
            case 0:
                PointsCenterActivity.onFirstButtonClick(this.activity, view);
                return;
            case 1:
                PointsCenterActivity.onSecondButtonClick(this.activity, view);
                return;
            case 2:
                PointsCenterActivity.onThirdButtonClick(this.activity, view);
                return;
            case 3:
                PointsCenterActivity.onFourthButtonClick(this.activity, view);
                return;
            case 4:
                PointsCenterActivity.onFifthButtonClick(this.activity, view);
                return;
            case 5:
                PointsCenterActivity.onSixthButtonClick(this.activity, view);
                return;
            case 6:
                PointsCenterActivity.onSeventhButtonClick(this.activity, view);
                return;
            case 7:
                PointsCenterActivity.onEighthButtonClick(this.activity, view);
                return;
            // Index 8 and any value outside 0 to 7 reach the ninth handler, so a wrong index
            // triggers that button's action rather than an error.
            default:
                PointsCenterActivity.onNinthButtonClick(this.activity, view);
                return;
        }
    }
}
