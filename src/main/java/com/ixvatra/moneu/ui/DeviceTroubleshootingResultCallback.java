/*
 * Receives results from two activity-result launchers of DeviceTroubleshootingActivity and
 * forwards each to its static handler by index. Because the callback type is raw, the result
 * arrives as Object and is cast separately in each case.
 */
package com.ixvatra.moneu.ui;

import java.util.Map;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class DeviceTroubleshootingResultCallback implements ActivityResultCallback {
    public final int caseIndex;
    public final DeviceTroubleshootingActivity activity;

    public DeviceTroubleshootingResultCallback(DeviceTroubleshootingActivity deviceTroubleshootingActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = deviceTroubleshootingActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.caseIndex) {
            case 0:
                // Index 0 must be registered where the result is a Map, and any other index where
                // it is an ActivityResult; a mismatch throws ClassCastException.
                DeviceTroubleshootingActivity.onPermissionsResult(this.activity, (Map) obj);
                return;
            default:
                DeviceTroubleshootingActivity.onActivityResultReceived(this.activity, (ActivityResult) obj);
                return;
        }
    }
}
