/*
 * Click listener for one option in a story bottom sheet. It carries the MsgActivity, the chosen
 * ChatOperateOption and the dialog that shows it, and hands all three plus the view to a
 * MsgActivity static handler.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

import unnamed.ChatOperateOption;

public final class MsgActivityOptionClickListener implements View.OnClickListener {
    public final int branch;
    public final MsgActivity activity;
    public final ChatOperateOption option;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public MsgActivityOptionClickListener(MsgActivity activity, ChatOperateOption option, com.google.android.material.bottomsheet.BottomSheetDialog dialog, int branch) {
        this.branch = branch;
        this.activity = activity;
        this.option = option;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                MsgActivity.forwardStoryOptionClick(activity, option, dialog, view);
                return;
            // Every branch except 0 calls onStoryOptionClick; branch 0 goes through
            // forwardStoryOptionClick instead.
            default:
                MsgActivity.onStoryOptionClick(activity, option, dialog, view);
                return;
        }
    }
}
