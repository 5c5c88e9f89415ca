/*
 * One click listener class serves nine buttons in MyVoiceCloneActivity. The index set at
 * construction chooses which static handler receives the activity and the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class MyVoiceCloneClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final MyVoiceCloneActivity activity;

    public MyVoiceCloneClickListener(MyVoiceCloneActivity myVoiceCloneActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = myVoiceCloneActivity;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 through 7 map one-to-one, in order, to the first eight handlers. The index is
        // the only link between a button and its handler, so it must match the value used where
        // the listener is attached.
        switch (this.caseIndex) {
            case 0:
                MyVoiceCloneActivity.onFirstButtonClick(this.activity, view);
                return;
            case 1:
                MyVoiceCloneActivity.onSecondButtonClick(this.activity, view);
                return;
            case 2:
                MyVoiceCloneActivity.onThirdButtonClick(this.activity, view);
                return;
            case 3:
                MyVoiceCloneActivity.onFourthButtonClick(this.activity, view);
                return;
            case 4:
                MyVoiceCloneActivity.onFifthButtonClick(this.activity, view);
                return;
            case 5:
                MyVoiceCloneActivity.onSixthButtonClick(this.activity, view);
                return;
            case 6:
                MyVoiceCloneActivity.onSeventhButtonClick(this.activity, view);
                return;
            case 7:
                MyVoiceCloneActivity.onEighthButtonClick(this.activity, view);
                return;
            // Index 8 and every value not matched above fall through to the ninth handler, so an
            // out-of-range index runs that button's action instead of failing.
            default:
                MyVoiceCloneActivity.onNinthButtonClick(this.activity, view);
                return;
        }
    }
}
