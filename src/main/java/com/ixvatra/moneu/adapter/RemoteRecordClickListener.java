/*
 * Opens an image from a chat record shown in a remote message row when the view is clicked. Code 0
 * calls the left image handler and any other code the right one. Both get the holder, the record
 * and the clicked view, so one listener class covers both image slots of a row.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

import com.ixvatra.moneu.data.ChatRecord;

// Click listener for a chat record in a RemoteMsgListAdapter item; action selects the handler
public final class RemoteRecordClickListener implements View.OnClickListener {
    public final int action;
    public final RemoteMsgListAdapter.RemoteItemHolder holder;
    public final ChatRecord record;

    public RemoteRecordClickListener(RemoteMsgListAdapter.RemoteItemHolder holder, ChatRecord record, int action) {
        this.action = action;
        this.holder = holder;
        this.record = record;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                RemoteMsgListAdapter.openLeftImage(holder, record, view);
                return;
            default:
                RemoteMsgListAdapter.openRightImage(holder, record, view);
                return;
        }
    }
}
