/*
 * Routes a click to one of two static DeviceTroubleshootingActivity handlers, passing the held
 * activity and the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class DeviceTroubleshootingClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final DeviceTroubleshootingActivity activity;

    public DeviceTroubleshootingClickListener(DeviceTroubleshootingActivity deviceTroubleshootingActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = deviceTroubleshootingActivity;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 picks the first handler; any other value, not just 1, picks the second.
        switch (this.caseIndex) {
            case 0:
                DeviceTroubleshootingActivity.onFirstButtonClick(this.activity, view);
                return;
            default:
                DeviceTroubleshootingActivity.onSecondButtonClick(this.activity, view);
                return;
        }
    }
}
