/*
 * Routes clicks on the story scene holder's controls to its static handlers, each receiving the
 * holder, the adapter and the clicked view. Codes 0 to 3 select video play, fullscreen, skip and
 * the primary action. Every other code, not only 4, goes to the audio skip handler.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

// Click listener for StorySceneViewHolder controls; action selects the control handler
public final class StorySceneClickListener implements View.OnClickListener {
    public final int action;
    public final StoryAiMsgListAdapter.StorySceneViewHolder holder;
    public final StoryAiMsgListAdapter adapter;

    /**
     * One instance is made per control. Nothing ties the code to the view it is set on, so the
     * caller must keep that pairing.
     */
    public StorySceneClickListener(StoryAiMsgListAdapter.StorySceneViewHolder holder, StoryAiMsgListAdapter adapter, int action) {
        this.action = action;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                StoryAiMsgListAdapter.StorySceneViewHolder.onVideoPlayButtonClick(holder, adapter, view);
                return;
            case 1:
                StoryAiMsgListAdapter.StorySceneViewHolder.onFullscreenClick(holder, adapter, view);
                return;
            case 2:
                StoryAiMsgListAdapter.StorySceneViewHolder.onSkipClick(holder, adapter, view);
                return;
            case 3:
                StoryAiMsgListAdapter.StorySceneViewHolder.onPrimaryClick(holder, adapter, view);
                return;
            default:
                StoryAiMsgListAdapter.StorySceneViewHolder.onAudioSkipClick(holder, adapter, view);
                return;
        }
    }
}
