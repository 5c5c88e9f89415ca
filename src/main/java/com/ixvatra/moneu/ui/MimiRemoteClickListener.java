/*
 * Routes a MimiRemoteActivity click by its construction-time code, passing the activity and the
 * clicked view. Code 0 goes to gender, 1 to the match button and 2 to the confirm button, and any
 * other value falls through to back.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the MimiRemoteActivity handler selected by {@code action}. */
public final class MimiRemoteClickListener implements View.OnClickListener {
    public final MimiRemoteActivity activity;
    public final int action;

    public MimiRemoteClickListener(MimiRemoteActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MimiRemoteActivity.onGenderClick(activity, view);
                return;
            case 1:
                MimiRemoteActivity.onMatchButtonClick(activity, view);
                return;
            case 2:
                MimiRemoteActivity.onConfirmButtonClick(activity, view);
                return;
            // Back is the fallback, so an unknown code leaves the screen rather than doing
            // nothing.
            default:
                MimiRemoteActivity.onBackClick(activity, view);
                return;
        }
    }
}
