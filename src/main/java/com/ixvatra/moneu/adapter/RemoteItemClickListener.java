/*
 * Ties one message holder and its adapter to a control, so that a click reaches the matching
 * holder handler. Code 0 runs playback, 1 the AI suggestion, and any other code the general item
 * click. Every handler gets the holder, the adapter and the view.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

// Click listener for AiMsgListAdapter.RemoteItemHolder views; action selects the handler
public final class RemoteItemClickListener implements View.OnClickListener {
    public final int action;
    public final AiMsgListAdapter adapter;
    public final AiMsgListAdapter.RemoteItemHolder holder;

    /**
     * The two-argument form fixes the code at 1, the AI suggestion handler.
     */
    public RemoteItemClickListener(AiMsgListAdapter.RemoteItemHolder holder, AiMsgListAdapter adapter) {
        this.action = 1;
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * The three-argument form lets callers choose the handler; passing 1 behaves the same as the
     * two-argument form.
     */
    public RemoteItemClickListener(AiMsgListAdapter.RemoteItemHolder holder, AiMsgListAdapter adapter, int action) {
        this.action = action;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                AiMsgListAdapter.RemoteItemHolder.onPlaybackClicked(this.holder, this.adapter, view);
                return;
            case 1:
                AiMsgListAdapter.RemoteItemHolder.onAiSuggestClicked(this.holder, this.adapter, view);
                return;
            default:
                AiMsgListAdapter.RemoteItemHolder.onItemClicked(this.holder, this.adapter, view);
                return;
        }
    }
}
