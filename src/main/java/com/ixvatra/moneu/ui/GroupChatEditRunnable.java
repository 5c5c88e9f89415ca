/*
 * Runs one of two steps defined on GroupChatEditActivity$uploadGroupBackground$1 against the held
 * activity. Index 0 runs the first step and every other value runs the second, which lets either
 * step be handed on as a plain Runnable.
 */
package com.ixvatra.moneu.ui;

public final class GroupChatEditRunnable implements Runnable {
    public final int caseIndex;
    public final GroupChatEditActivity activity;

    public GroupChatEditRunnable(GroupChatEditActivity groupChatEditActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = groupChatEditActivity;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                GroupChatEditActivity$uploadGroupBackground$1.runFirstUploadCallback(this.activity);
                return;
            default:
                GroupChatEditActivity$uploadGroupBackground$1.runSecondUploadCallback(this.activity);
                return;
        }
    }
}
