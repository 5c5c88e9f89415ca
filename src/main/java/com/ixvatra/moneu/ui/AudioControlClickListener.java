/*
 * Serves sixteen AudioControlActivity click targets with one class. Each instance stores the
 * activity and an action code, and onClick maps that code to one static handler, passing the
 * activity and the clicked view. Codes 0 to 14 each name their own handler, and code 15 or any
 * other value, including negatives, reaches onFullscreenClick.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the AudioControlActivity handler selected by {@code action}. */
public final class AudioControlClickListener implements View.OnClickListener {
    public final AudioControlActivity activity;
    /**
     * Fixed at construction. Renumbering a case changes behaviour at every place that creates this
     * listener with that number.
     */
    public final int action;

    public AudioControlClickListener(AudioControlActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AudioControlActivity.onVideoTouch(activity, view);
                return;
            case 1:
                AudioControlActivity.onBackClick(activity, view);
                return;
            case 2:
                AudioControlActivity.onNotificationSettingsClick(activity, view);
                return;
            case 3:
                AudioControlActivity.onHelpClick(activity, view);
                return;
            case 4:
                AudioControlActivity.onEnvironmentClick(activity, view);
                return;
            case 5:
                AudioControlActivity.onFileSourceClick(activity, view);
                return;
            case 6:
                AudioControlActivity.onVideoSourceClick(activity, view);
                return;
            case 7:
                AudioControlActivity.onLocalSwitchClick(activity, view);
                return;
            case 8:
                AudioControlActivity.onDisconnectClick(activity, view);
                return;
            case 9:
                AudioControlActivity.onSettingsClick(activity, view);
                return;
            case 10:
                AudioControlActivity.onStartClick(activity, view);
                return;
            case 11:
                AudioControlActivity.onEndClick(activity, view);
                return;
            case 12:
                AudioControlActivity.onVideoPrimaryClick(activity, view);
                return;
            case 13:
                AudioControlActivity.onVideoPlayClick(activity, view);
                return;
            case 14:
                AudioControlActivity.onVideoSettingsClick(activity, view);
                return;
            // A code outside 0 to 14 lands here rather than raising an error, so it shows up as a
            // fullscreen click.
            default:
                AudioControlActivity.onFullscreenClick(activity, view);
                return;
        }
    }
}
