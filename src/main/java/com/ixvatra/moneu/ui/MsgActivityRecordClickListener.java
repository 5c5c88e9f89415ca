/*
 * Works like the popup listener but has no position. It keeps a chat record and its popup window
 * and forwards them with the clicked view: to the primary record action for branch 0, or to the
 * secondary one otherwise.
 */
package com.ixvatra.moneu.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.ixvatra.moneu.data.ChatRecord;

public final class MsgActivityRecordClickListener implements View.OnClickListener {
    public final int branch;
    public final MsgActivity activity;
    public final ChatRecord record;
    public final PopupWindow popup;

    public MsgActivityRecordClickListener(MsgActivity activity, ChatRecord record, PopupWindow popup, int branch) {
        this.branch = branch;
        this.activity = activity;
        this.record = record;
        this.popup = popup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                MsgActivity.onRecordActionClick(activity, record, popup, view);
                return;
            default:
                MsgActivity.onRecordSecondaryActionClick(activity, record, popup, view);
                return;
        }
    }
}
