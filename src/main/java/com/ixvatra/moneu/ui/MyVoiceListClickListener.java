/*
 * Routes clicks in MyVoiceListActivity to one of four static handlers by the index fixed at
 * construction, passing the activity and the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class MyVoiceListClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final MyVoiceListActivity activity;

    public MyVoiceListClickListener(MyVoiceListActivity myVoiceListActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = myVoiceListActivity;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 to 2 pick the first three handlers; 3 and any unmatched value share the
        // fourth.
        switch (this.caseIndex) {
            case 0:
                MyVoiceListActivity.onFirstButtonClick(this.activity, view);
                return;
            case 1:
                MyVoiceListActivity.onSecondButtonClick(this.activity, view);
                return;
            case 2:
                MyVoiceListActivity.onThirdButtonClick(this.activity, view);
                return;
            default:
                MyVoiceListActivity.onFourthButtonClick(this.activity, view);
                return;
        }
    }
}
