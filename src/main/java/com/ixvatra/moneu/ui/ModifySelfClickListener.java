/*
 * Click listener for the profile-editing screen. It forwards the view to one of four
 * ModifySelfActivity static handlers picked by its branch: back, save, avatar, or gender for every
 * other value.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class ModifySelfClickListener implements View.OnClickListener {
    public final int branch;
    public final com.ixvatra.moneu.ui.ModifySelfActivity activity;

    /**
     * Both fields are final and set only here, so a listener's target handler never changes after
     * the listener is attached.
     */
    public ModifySelfClickListener(com.ixvatra.moneu.ui.ModifySelfActivity activity, int branch) {
        this.activity = activity;
        this.branch = branch;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                ModifySelfActivity.onBackClick(activity, view);
                return;
            case 1:
                ModifySelfActivity.onSaveClick(activity, view);
                return;
            case 2:
                ModifySelfActivity.onAvatarClick(activity, view);
                return;
            default:
                ModifySelfActivity.onGenderClick(activity, view);
                return;
        }
    }
}
