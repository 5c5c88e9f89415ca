/*
 * Click listener holding an i.h_2 and a mode. It passes the stored object and the clicked view to
 * MainFragment (0), MyVoiceCloneActivity (1) or RemoteMsgActivity (any other mode). One stored
 * type serves all three screens.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {
    public final i.h_2 dialog;
    public final int mode;

    public MainClickListener(i.h_2 dialog, int i) {
        this.mode = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MainFragment.dismissDialog(this.dialog, view);
                return;
            case 1:
                MyVoiceCloneActivity.dismissSaveDialog(this.dialog, view);
                return;
            default:
                RemoteMsgActivity.onRemoteCenterClick(this.dialog, view);
                return;
        }
    }
}
