/*
 * Routes a StoryActivity click by its construction-time code to one of eight static handlers,
 * passing the activity and the clicked view. Codes 0 to 6 each name a handler, and 7 or any other
 * value goes to the audio playback dispatcher.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the StoryActivity handler selected by {@code action}. */
public final class StoryClickListener implements View.OnClickListener {
    public final StoryActivity activity;
    public final int action;

    public StoryClickListener(StoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            // Codes 0 and 3 reach two separate control handlers, onStoryControlClick and
            // onStoryControlClickAlt, so the two codes are not interchangeable.
            case 0:
                StoryActivity.onStoryControlClick(activity, view);
                return;
            case 1:
                StoryActivity.dispatchInitClickView(activity, view);
                return;
            case 2:
                StoryActivity.dispatchInitClickSeven(activity, view);
                return;
            case 3:
                StoryActivity.onStoryControlClickAlt(activity, view);
                return;
            case 4:
                StoryActivity.dispatchInitClickNine(activity, view);
                return;
            case 5:
                StoryActivity.forwardInitClickListener(activity, view);
                return;
            case 6:
                StoryActivity.onInitExoPlayerClick(activity, view);
                return;
            // Audio playback is the fallback for unknown codes.
            default:
                StoryActivity.dispatchAudioPlaybackClick(activity, view);
                return;
        }
    }
}
