/*
 * Routes a MiniMaxVoiceListActivity click by its construction-time code, passing the activity and
 * the clicked view. Code 0 goes to back and 1 to save, and any other value goes to add voice.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the MiniMaxVoiceListActivity handler selected by {@code action}. */
public final class MiniMaxVoiceClickListener implements View.OnClickListener {
    public final MiniMaxVoiceListActivity activity;
    public final int action;

    public MiniMaxVoiceClickListener(MiniMaxVoiceListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MiniMaxVoiceListActivity.handleBackClick(activity, view);
                return;
            case 1:
                MiniMaxVoiceListActivity.handleSaveClick(activity, view);
                return;
            // Adding a voice is the fallback, so codes outside 0 and 1 open it.
            default:
                MiniMaxVoiceListActivity.handleAddVoiceClick(activity, view);
                return;
        }
    }
}
