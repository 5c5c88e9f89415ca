/*
 * One click listener class serves six GroupChatEditActivity buttons. The index fixed at
 * construction selects which static handler receives the activity and the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class GroupChatEditClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final GroupChatEditActivity activity;

    public GroupChatEditClickListener(GroupChatEditActivity groupChatEditActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = groupChatEditActivity;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 to 4 map in order to the first five handlers; index 5 and any unmatched value
        // reach the sixth, so a new button needs an explicit case added above the default.
        switch (this.caseIndex) {
            case 0:
                GroupChatEditActivity.onFirstButtonClick(this.activity, view);
                return;
            case 1:
                GroupChatEditActivity.onSecondButtonClick(this.activity, view);
                return;
            case 2:
                GroupChatEditActivity.onThirdButtonClick(this.activity, view);
                return;
            case 3:
                GroupChatEditActivity.onFourthButtonClick(this.activity, view);
                return;
            case 4:
                GroupChatEditActivity.onFifthButtonClick(this.activity, view);
                return;
            default:
                GroupChatEditActivity.onSixthButtonClick(this.activity, view);
                return;
        }
    }
}
