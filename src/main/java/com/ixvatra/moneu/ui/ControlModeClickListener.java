/*
 * Maps a fixed branch number to one of four ControlModeFragment static handlers, so one listener
 * type serves several buttons of the control-mode fragment. Branch 0 is loop playback, 1 saves a
 * path favorite and 2 opens the path-favorite sheet.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class ControlModeClickListener implements View.OnClickListener {
    public final int branch;
    public final ControlModeFragment fragment;

    public ControlModeClickListener(ControlModeFragment fragment, int branch) {
        this.branch = branch;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                ControlModeFragment.onLoopPlaybackClicked(fragment, view);
                return;
            case 1:
                ControlModeFragment.onSavePathFavoriteClicked(fragment, view);
                return;
            case 2:
                ControlModeFragment.onPathFavoriteSheetClicked(fragment, view);
                return;
            // Branch 3 and any larger or negative value land on the reset handler.
            default:
                ControlModeFragment.onResetButtonClicked(fragment, view);
                return;
        }
    }
}
