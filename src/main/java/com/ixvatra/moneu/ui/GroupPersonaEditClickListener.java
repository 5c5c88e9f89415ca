/*
 * Routes clicks in GroupPersonaEditActivity to one of three static handlers by index, passing the
 * activity and the view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class GroupPersonaEditClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final GroupPersonaEditActivity activity;

    public GroupPersonaEditClickListener(GroupPersonaEditActivity groupPersonaEditActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = groupPersonaEditActivity;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 and index 1 are explicit; 2 and anything unmatched share the third handler.
        switch (this.caseIndex) {
            case 0:
                GroupPersonaEditActivity.onFirstButtonClick(this.activity, view);
                return;
            case 1:
                GroupPersonaEditActivity.onSecondButtonClick(this.activity, view);
                return;
            default:
                GroupPersonaEditActivity.onThirdButtonClick(this.activity, view);
                return;
        }
    }
}
