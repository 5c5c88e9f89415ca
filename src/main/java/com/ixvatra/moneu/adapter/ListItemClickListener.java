/*
 * Lets one listener class serve four click targets that each need only the clicked view. Codes 0
 * to 2 expect an adapter (message list notice, remote list suggestion, story list item), and any
 * other code expects a story scene holder.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

// Click listener that casts its target by action and forwards to that type's handler
public final class ListItemClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    /**
     * Here the action comes first, unlike most listeners in this package, where it is the last
     * argument; nothing checks that the target fits the code.
     */
    public ListItemClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AiMsgListAdapter.ActionNoticeViewHolder.onNoticeClicked((AiMsgListAdapter) target, view);
                return;
            case 1:
                RemoteMsgListAdapter.RemoteItemHolder.onAiSuggestTapped((RemoteMsgListAdapter) target, view);
                return;
            case 2:
                StoryAiMsgListAdapter.onItemViewClick((StoryAiMsgListAdapter) target, view);
                return;
            default:
                StoryAiMsgListAdapter.StorySceneViewHolder.onSceneClick((StoryAiMsgListAdapter.StorySceneViewHolder) target, view);
                return;
        }
    }
}
