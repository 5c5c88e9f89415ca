/*
 * Routes clicks on the voice settings screen to four VoiceSettingActivity static handlers
 * according to the branch fixed at construction: 0 for back, 1 for save, 2 for reset to defaults,
 * and any other value for play or stop.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class VoiceSettingClickListener implements View.OnClickListener {
    public final int branch;
    public final com.ixvatra.moneu.ui.VoiceSettingActivity activity;

    public VoiceSettingClickListener(com.ixvatra.moneu.ui.VoiceSettingActivity activity, int branch) {
        this.activity = activity;
        this.branch = branch;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                VoiceSettingActivity.onBackClick(activity, view);
                return;
            case 1:
                VoiceSettingActivity.onSaveClick(activity, view);
                return;
            case 2:
                VoiceSettingActivity.onResetDefaultsClick(activity, view);
                return;
            default:
                VoiceSettingActivity.onPlayStopClick(activity, view);
                return;
        }
    }
}
