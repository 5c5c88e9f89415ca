/*
 * Routes a click to one of two static GroupPersonaListActivity handlers using the index given at
 * construction.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class GroupPersonaListClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final GroupPersonaListActivity activity;

    public GroupPersonaListClickListener(GroupPersonaListActivity groupPersonaListActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = groupPersonaListActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only index 0 reaches the first handler; every other value goes to the second.
        switch (this.caseIndex) {
            case 0:
                GroupPersonaListActivity.onFirstButtonClick(this.activity, view);
                return;
            default:
                GroupPersonaListActivity.onSecondButtonClick(this.activity, view);
                return;
        }
    }
}
