/*
 * Sends a SceneSkinActivity click to the back handler for code 0, and to the switch handler for
 * any other value, passing the activity and the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the SceneSkinActivity handler selected by {@code action}. */
public final class SceneSkinClickListener implements View.OnClickListener {
    public final SceneSkinActivity activity;
    public final int action;

    public SceneSkinClickListener(SceneSkinActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                SceneSkinActivity.onBackClick(activity, view);
                return;
            // Every non-zero code, including negatives, toggles the switch.
            default:
                SceneSkinActivity.onSwitchClick(activity, view);
                return;
        }
    }
}
