/*
 * Binds a message holder and one chat record to a view, so that a click calls one of two static
 * record action handlers in the message adapter. Code 0 selects action A and any other code action
 * B; both receive the same holder, record and view.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

import com.ixvatra.moneu.data.ChatRecord;

// Click listener for a chat record in an AiMsgListAdapter item; action selects the handler
public final class RemoteMsgClickListener implements View.OnClickListener {
    public final int action;
    public final AiMsgListAdapter.RemoteItemHolder holder;
    public final ChatRecord record;

    public RemoteMsgClickListener(AiMsgListAdapter.RemoteItemHolder holder, ChatRecord record, int action) {
        this.action = action;
        this.holder = holder;
        this.record = record;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AiMsgListAdapter.onRecordActionAClicked(holder, record, view);
                return;
            default:
                AiMsgListAdapter.onRecordActionBClicked(holder, record, view);
                return;
        }
    }
}
