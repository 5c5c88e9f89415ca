/*
 * Binds one chat record and its message adapter to a view, so that a click runs either the resend
 * handler (code 0) or, for any other code, the re-edit handler on the notice holder. Both handlers
 * receive the same adapter and record.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

import com.ixvatra.moneu.data.ChatRecord;

// Click listener for chat record actions; action selects the handler
public final class AiMsgActionClickListener implements View.OnClickListener {
    public final int action;
    public final AiMsgListAdapter adapter;
    public final ChatRecord record;

    /**
     * The click always uses the record reference captured here, not one looked up at click time.
     */
    public AiMsgActionClickListener(AiMsgListAdapter adapter, ChatRecord record, int action) {
        this.action = action;
        this.adapter = adapter;
        this.record = record;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                AiMsgListAdapter.onSendRetryClicked(this.adapter, this.record, view);
                return;
            default:
                {
                    ChatRecord chatRecord = this.record;
                    AiMsgListAdapter.ActionNoticeViewHolder.onRiskReeditClicked(this.adapter, chatRecord, view);
                    return;
                }
        }
    }
}
