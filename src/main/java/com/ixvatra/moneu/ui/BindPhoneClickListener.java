/*
 * One listener class serves three buttons of the phone-binding screen. The branch fixed at
 * construction picks the activity handler: 0 for back, 1 for sending a code, and any other value
 * for login.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class BindPhoneClickListener implements View.OnClickListener {
    public final int branch;
    public final com.ixvatra.moneu.ui.BindPhoneActivity activity;

    public BindPhoneClickListener(com.ixvatra.moneu.ui.BindPhoneActivity activity, int branch) {
        this.branch = branch;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                activity.onBackClick(view);
                return;
            case 1:
                activity.onSendCodeClick(view);
                return;
            default:
                activity.onLoginClick(view);
                return;
        }
    }
}
