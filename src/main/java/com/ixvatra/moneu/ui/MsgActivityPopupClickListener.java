/*
 * Click listener for an action in a chat record's popup. It holds the record, the record's
 * position and the popup window, so the MsgActivity handler receives all of them together with the
 * clicked view. Branch 0 selects the primary action and any other branch the secondary one.
 */
package com.ixvatra.moneu.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.ixvatra.moneu.data.ChatRecord;

public final class MsgActivityPopupClickListener implements View.OnClickListener {
    public final int branch;
    public final MsgActivity activity;
    public final ChatRecord record;
    public final int position;
    public final PopupWindow popup;

    public MsgActivityPopupClickListener(MsgActivity activity, ChatRecord record, int position, PopupWindow popup, int branch) {
        this.branch = branch;
        this.activity = activity;
        this.record = record;
        this.position = position;
        this.popup = popup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                MsgActivity.onRecordItemActionClick(activity, record, position, popup, view);
                return;
            default:
                MsgActivity.onRecordItemSecondaryActionClick(activity, record, position, popup, view);
                return;
        }
    }
}
