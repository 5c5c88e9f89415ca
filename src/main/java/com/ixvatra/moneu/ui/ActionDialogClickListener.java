/*
 * Routes a click to one of two static handlers, chosen by which constructor built the listener.
 * The first constructor fixes action 0 and sends the stored sheet to
 * AudioControlActivity.onSheetDoneClick. The second fixes action 1 and sends the stored item to
 * GroupPersonaListActivity.onEditClicked.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixvatra.moneu.data.MinePromptSetting;

/** Click listener for AudioControlActivity sheets (action 0) and GroupPersonaListActivity items (action 1). */
public final class ActionDialogClickListener implements View.OnClickListener {
    public final boolean flag;
    public final BaseActivity target;
    /**
     * Holds a BottomSheetDialog for action 0 or a MinePromptSetting for action 1. onClick casts it
     * back to the type its action implies.
     */
    public final Object payload;
    /**
     * Only the constructors set this, to 0 or 1, so the target and payload casts in onClick always
     * match it.
     */
    public final int action;

    public ActionDialogClickListener(boolean flag, AudioControlActivity activity, BottomSheetDialog sheet) {
        this.action = 0;
        this.flag = flag;
        this.target = activity;
        this.payload = sheet;
    }

    public ActionDialogClickListener(GroupPersonaListActivity activity, boolean flag, MinePromptSetting item) {
        this.action = 1;
        this.target = activity;
        this.flag = flag;
        this.payload = item;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AudioControlActivity.onSheetDoneClick(flag, (AudioControlActivity) target, (BottomSheetDialog) payload, view);
                return;
            default:
                GroupPersonaListActivity.onEditClicked((GroupPersonaListActivity) target, flag, (MinePromptSetting) payload, view);
        }
    }
}
