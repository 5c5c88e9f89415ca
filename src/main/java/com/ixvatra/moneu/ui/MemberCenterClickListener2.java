/*
 * Click listener for MemberCenterActivity whose mode selects back (0), activate (1), or the
 * membership-agreement handler for any other value. The activity is fixed at construction, and
 * each click passes it with the view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class MemberCenterClickListener2 implements View.OnClickListener {
    public final MemberCenterActivity activity;
    public final int mode;

    public MemberCenterClickListener2(MemberCenterActivity memberCenterActivity, int i) {
        this.mode = i;
        this.activity = memberCenterActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MemberCenterActivity.onBackClick(this.activity, view);
                return;
            case 1:
                MemberCenterActivity.onActivateClick(this.activity, view);
                return;
            // Any mode from 2 upward, and any negative mode, arrives here.
            default:
                MemberCenterActivity.openMembershipAgreement(this.activity, view);
                return;
        }
    }
}
