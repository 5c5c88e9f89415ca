/*
 * Sends a MinorModeActivity click to one of two instance methods, which take no arguments, so the
 * clicked view is dropped. Code 0 goes back, and any other value opens the password change.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the MinorModeActivity handler selected by {@code action}. */
public final class MinorModeClickListener implements View.OnClickListener {
    public final MinorModeActivity activity;
    public final int action;

    public MinorModeClickListener(MinorModeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.onBackClick();
                return;
            // Any code other than 0 reaches the password change.
            default:
                activity.onChangePasswordClick();
                return;
        }
    }
}
