/*
 * Click listener for RemoteActivity that picks by mode: the colour-select handler (0), the
 * clear-name handler (1), or the colour-dialog handler for any other value. Each handler receives
 * the activity and the view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class RemoteClickListener implements View.OnClickListener {
    public final RemoteActivity activity;
    public final int mode;

    public RemoteClickListener(RemoteActivity remoteActivity, int i) {
        this.mode = i;
        this.activity = remoteActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only two modes are named; mode 2 and every unlisted value share the last branch.
        switch (this.mode) {
            case 0:
                RemoteActivity.onColorSelectClick(this.activity, view);
                return;
            case 1:
                RemoteActivity.onClearNameClick(this.activity, view);
                return;
            default:
                RemoteActivity.onColorDialogClick(this.activity, view);
                return;
        }
    }
}
