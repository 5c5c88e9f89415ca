/*
 * Forwards results from two activity-result launchers of GroupChatEditActivity to matching static
 * handlers. Both expect an ActivityResult, so the index is what tells the launchers apart.
 */
package com.ixvatra.moneu.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class GroupChatEditResultCallback implements ActivityResultCallback {
    public final int caseIndex;
    public final GroupChatEditActivity activity;

    public GroupChatEditResultCallback(GroupChatEditActivity groupChatEditActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = groupChatEditActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // The cast is the same in both cases; registering a launcher with the wrong index sends
        // its result to the other handler without any error.
        switch (this.caseIndex) {
            case 0:
                GroupChatEditActivity.onFirstLauncherResult(this.activity, (ActivityResult) obj);
                return;
            default:
                GroupChatEditActivity.onSecondLauncherResult(this.activity, (ActivityResult) obj);
                return;
        }
    }
}
