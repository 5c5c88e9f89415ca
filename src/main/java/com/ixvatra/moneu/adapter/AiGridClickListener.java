/*
 * Forwards a click to one of two static handlers, where target, item and extra hold different
 * types depending on the action code. For code 0, target is the grid adapter, item an AI object
 * and extra the row's view binding. For any other code, target is a message holder, item a chat
 * record and extra the message adapter.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

import com.ixvatra.moneu.data.AiObjectObject;
import com.ixvatra.moneu.data.ChatRecord;
import com.ixvatra.moneu.databinding.ItemAiGridBinding;

// Shared click listener; action picks the grid item handler (0) or the chat record handler
public final class AiGridClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object item;
    public final Object extra;

    /**
     * The fields are untyped so one class can serve both cases, and the constructor does not check
     * that they match the action.
     */
    public AiGridClickListener(Object target, Object item, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.item = item;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    AiObjectObject aiObject = (AiObjectObject) this.item;
                    ItemAiGridBinding binding = (ItemAiGridBinding) this.extra;
                    AiGridAdapter.AiGridViewHolder.onImageClick((AiGridAdapter) target, aiObject, binding, view);
                    return;
                }
            default:
                {
                    ChatRecord record = (ChatRecord) this.item;
                    AiMsgListAdapter adapter = (AiMsgListAdapter) this.extra;
                    AiMsgListAdapter.onRecordItemClicked((AiMsgListAdapter.RemoteItemHolder) target, record, adapter, view);
                    return;
                }
        }
    }
}
