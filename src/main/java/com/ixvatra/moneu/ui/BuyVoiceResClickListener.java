/*
 * Routes clicks on the voice-resource purchase screen to its static handlers, each taking the
 * activity and the clicked view. The branch fixed at construction chooses the handler, so one
 * class covers four buttons.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class BuyVoiceResClickListener implements View.OnClickListener {
    public final int branch;
    public final com.ixvatra.moneu.ui.BuyVoiceResActivity activity;

    public BuyVoiceResClickListener(com.ixvatra.moneu.ui.BuyVoiceResActivity activity, int branch) {
        this.activity = activity;
        this.branch = branch;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                BuyVoiceResActivity.finishOnClick(activity, view);
                return;
            case 1:
                BuyVoiceResActivity.onBuyClick(activity, view);
                return;
            case 2:
                BuyVoiceResActivity.toggleReadXy(activity, view);
                return;
            // Every branch other than 0, 1 or 2 opens the purchase agreement, for example 3 or a
            // negative value.
            default:
                BuyVoiceResActivity.openPurchaseAgreement(activity, view);
                return;
        }
    }
}
