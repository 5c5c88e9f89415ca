/*
 * Click listener covering nine RemoteMsgActivity handlers. Modes 0 to 7 each map to one named
 * handler, and any other value goes to onCreateFirstClick. Every handler is static and receives
 * the stored activity and the clicked view, so the listener keeps no state beyond its two fields.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class RemoteMsgClickListener implements View.OnClickListener {
    public final RemoteMsgActivity activity;
    public final int mode;

    public RemoteMsgClickListener(RemoteMsgActivity remoteMsgActivity, int i) {
        this.mode = i;
        this.activity = remoteMsgActivity;
    }

    @Override
    public final void onClick(View view) {
        // Mode 8 reaches onCreateFirstClick through the default branch, and so do 9 or -1.
        switch (this.mode) {
            case 0:
                RemoteMsgActivity.onMsgClick(this.activity, view);
                return;
            case 1:
                RemoteMsgActivity.onCreateSecondClick(this.activity, view);
                return;
            case 2:
                RemoteMsgActivity.onControlButtonClick(this.activity, view);
                return;
            case 3:
                RemoteMsgActivity.onTitleRightClick(this.activity, view);
                return;
            case 4:
                RemoteMsgActivity.onHandleMsgClick(this.activity, view);
                return;
            case 5:
                RemoteMsgActivity.onControlsPauseClick(this.activity, view);
                return;
            case 6:
                // Back is mode 6 here, while the edit screen's listener uses mode 0 for back, so
                // mode numbers are not shared across listeners.
                RemoteMsgActivity.onBackClick(this.activity, view);
                return;
            case 7:
                RemoteMsgActivity.onRemoteStatusClick(this.activity, view);
                return;
            default:
                RemoteMsgActivity.onCreateFirstClick(this.activity, view);
                return;
        }
    }
}
