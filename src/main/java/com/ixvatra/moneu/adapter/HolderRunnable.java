/*
 * Runs a deferred task on a view holder. Code 0 sizes the title of a chat session row, code 1 the
 * title of a remote IM row, and any other code runs the story scene holder's video control hiding
 * task.
 */
package com.ixvatra.moneu.adapter;

import androidx.recyclerview.widget.RecyclerView;

// Runnable posted from view holders; action selects the holder task
public final class HolderRunnable implements Runnable {
    public final int action;
    /**
     * Stored as the base holder type and cast in run, so the code must match the holder's real
     * class or run throws ClassCastException.
     */
    public final RecyclerView.ViewHolder holder;

    public HolderRunnable(RecyclerView.ViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (action) {
            case 0:
                ChatSessionListAdapter.adjustTitleWidth((ChatSessionListAdapter.RemoteItemHolder) holder);
                return;
            case 1:
                RemoteIMListAdapter.limitTitleWidth((RemoteIMListAdapter.RemoteItemHolder) holder);
                return;
            default:
                StoryAiMsgListAdapter.StorySceneViewHolder.hideVideoControlTask((StoryAiMsgListAdapter.StorySceneViewHolder) holder);
                return;
        }
    }
}
