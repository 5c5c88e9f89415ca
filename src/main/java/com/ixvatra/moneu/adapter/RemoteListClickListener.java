/*
 * Forwards a click on one of two reply options to the remote message adapter, handing it the
 * adapter, the captured list and the view. Code 0 reaches option A, and every other value,
 * including negatives, reaches option B.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

import java.util.List;

// Option click listener for RemoteMsgListAdapter; action selects option A (0) or B
public final class RemoteListClickListener implements View.OnClickListener {
    public final int action;
    public final RemoteMsgListAdapter adapter;
    /**
     * Captured at construction and passed unchanged to both handlers.
     */
    public final List list;

    public RemoteListClickListener(RemoteMsgListAdapter adapter, List list, int action) {
        this.action = action;
        this.adapter = adapter;
        this.list = list;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                RemoteMsgListAdapter.handleOptionA(adapter, list, view);
                return;
            default:
                RemoteMsgListAdapter.handleOptionB(adapter, list, view);
                return;
        }
    }
}
