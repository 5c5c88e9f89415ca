/*
 * Passes the story message adapter and a captured list to one of two option handlers when the view
 * is clicked. Code 0 calls option A; any other value calls option B, so codes are not validated.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

import java.util.List;

// Option click listener for StoryAiMsgListAdapter; action selects option A (0) or B
public final class StoryListClickListener implements View.OnClickListener {
    public final int action;
    public final StoryAiMsgListAdapter adapter;
    /**
     * Held by reference rather than copied, so the handlers see the list as it is at click time.
     */
    public final List list;

    public StoryListClickListener(StoryAiMsgListAdapter adapter, List list, int action) {
        this.action = action;
        this.adapter = adapter;
        this.list = list;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                StoryAiMsgListAdapter.onOptionAClick(this.adapter, this.list, view);
                return;
            default:
                StoryAiMsgListAdapter.onOptionBClick(this.adapter, this.list, view);
                return;
        }
    }
}
