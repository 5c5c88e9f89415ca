/*
 * Carries a message holder, its adapter and a list, so that a click can call one of two option
 * handlers with all three plus the clicked view. Code 0 calls option A; any other code calls
 * option B.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

import java.util.List;

// Option click listener for AiMsgListAdapter items; action selects option A (0) or B
public final class AiMsgListClickListener implements View.OnClickListener {
    public final int action;
    public final AiMsgListAdapter.RemoteItemHolder holder;
    public final AiMsgListAdapter adapter;
    /**
     * Stored as a raw List, so no element type is checked here.
     */
    public final List list;

    public AiMsgListClickListener(AiMsgListAdapter.RemoteItemHolder holder, AiMsgListAdapter adapter, List list, int action) {
        this.action = action;
        this.holder = holder;
        this.adapter = adapter;
        this.list = list;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Both branches pass the same arguments in the same order; the code is the only thing that
        // differs between them.
        switch (action) {
            case 0:
                {
                    AiMsgListAdapter msgAdapter = this.adapter;
                    List items = this.list;
                    AiMsgListAdapter.onOptionAClicked(holder, msgAdapter, items, view);
                    return;
                }
            default:
                {
                    AiMsgListAdapter msgAdapter = this.adapter;
                    List items = this.list;
                    AiMsgListAdapter.onOptionBClicked(holder, msgAdapter, items, view);
                    return;
                }
        }
    }
}
