/*
 * One click listener class serves eight AddAiActivity buttons. The index given at construction
 * picks which static handler receives the clicked view and the activity. Indices 0 through 6 map
 * to the first seven handlers in order.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class AddAiClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final AddAiActivity activity;

    public AddAiClickListener(AddAiActivity addAiActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = addAiActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseIndex) {
            case 0:
                AddAiActivity.onFirstButtonClick(view, this.activity);
                return;
            case 1:
                AddAiActivity.onSecondButtonClick(view, this.activity);
                return;
            case 2:
                AddAiActivity.onThirdButtonClick(view, this.activity);
                return;
            case 3:
                AddAiActivity.onFourthButtonClick(view, this.activity);
                return;
            case 4:
                AddAiActivity.onFifthButtonClick(view, this.activity);
                return;
            case 5:
                AddAiActivity.onSixthButtonClick(view, this.activity);
                return;
            case 6:
                AddAiActivity.onSeventhButtonClick(view, this.activity);
                return;
            // Index 7 and any unmatched value, such as a negative number, land on the eighth
            // handler, so another button needs its own explicit case added before this default.
            default:
                AddAiActivity.onEighthButtonClick(view, this.activity);
                return;
        }
    }
}
