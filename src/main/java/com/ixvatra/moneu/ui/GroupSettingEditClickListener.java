/*
 * Routes a click to one of two static GroupSettingEditActivity handlers, chosen by the stored
 * index.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class GroupSettingEditClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final GroupSettingEditActivity activity;

    public GroupSettingEditClickListener(GroupSettingEditActivity groupSettingEditActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = groupSettingEditActivity;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 selects the first handler; all other values, valid or not, select the second.
        switch (this.caseIndex) {
            case 0:
                GroupSettingEditActivity.onFirstButtonClick(this.activity, view);
                return;
            default:
                GroupSettingEditActivity.onSecondButtonClick(this.activity, view);
                return;
        }
    }
}
