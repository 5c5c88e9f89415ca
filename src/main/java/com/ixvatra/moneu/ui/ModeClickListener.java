/*
 * Dispatches clicks on the mode screen to eight ModeActivity static handlers, chosen by the branch
 * fixed when the listener is built. One class serves the back button, the music switch, the audio
 * control entry, the Bluetooth header and the buttons of a secondary panel.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class ModeClickListener implements View.OnClickListener {
    public final int branch;
    public final com.ixvatra.moneu.ui.ModeActivity activity;

    public ModeClickListener(com.ixvatra.moneu.ui.ModeActivity activity, int branch) {
        this.branch = branch;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                ModeActivity.onBackClicked(activity, view);
                return;
            case 1:
                ModeActivity.onSwitchFromMusicClicked(activity, view);
                return;
            case 2:
                ModeActivity.openAudioControlScreen(activity, view);
                return;
            case 3:
                ModeActivity.onBluetoothHeaderClicked(activity, view);
                return;
            // Branches 4 to 6 and the default act on the secondary panel, in the order close,
            // disconnect, toggle and change.
            case 4:
                ModeActivity.onSecondaryCloseClicked(activity, view);
                return;
            case 5:
                ModeActivity.onSecondaryDisconnectClicked(activity, view);
                return;
            case 6:
                ModeActivity.onSecondaryToggleClicked(activity, view);
                return;
            default:
                ModeActivity.onSecondaryChangeClicked(activity, view);
                return;
        }
    }
}
