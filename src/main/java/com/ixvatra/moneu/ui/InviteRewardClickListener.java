/*
 * Click listener that maps modes to six InviteRewardActivity actions. 0 closes, 1 copies the
 * invite code, 2 opens the records, 3 opens the share sheet, 4 copies the share code, and any
 * other value copies the invite link.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class InviteRewardClickListener implements View.OnClickListener {
    public final InviteRewardActivity activity;
    public final int mode;

    public InviteRewardClickListener(InviteRewardActivity inviteRewardActivity, int i) {
        this.mode = i;
        this.activity = inviteRewardActivity;
    }

    @Override
    public final void onClick(View view) {
        // Cases match exact values, so mode 6 or -1 behaves like mode 5 and copies the link.
        switch (this.mode) {
            case 0:
                InviteRewardActivity.closeActivity(this.activity, view);
                return;
            case 1:
                InviteRewardActivity.copyInviteCode(this.activity, view);
                return;
            case 2:
                InviteRewardActivity.openInviteRecords(this.activity, view);
                return;
            case 3:
                InviteRewardActivity.openShareSheet(this.activity, view);
                return;
            case 4:
                InviteRewardActivity.copyShareCode(this.activity, view);
                return;
            default:
                InviteRewardActivity.copyInviteLink(this.activity, view);
                return;
        }
    }
}
