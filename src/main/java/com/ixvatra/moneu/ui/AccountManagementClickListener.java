/*
 * Routes a view click to one of two static handlers on AccountManagementActivity, passing the held
 * activity and the clicked view, with the handler chosen by the index fixed at construction.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class AccountManagementClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final AccountManagementActivity activity;

    public AccountManagementClickListener(AccountManagementActivity accountManagementActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = accountManagementActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only index 0 reaches the first handler; every other value, including negatives or typos,
        // falls through to the second.
        switch (this.caseIndex) {
            case 0:
                AccountManagementActivity.onFirstButtonClick(this.activity, view);
                return;
            default:
                AccountManagementActivity.onSecondButtonClick(this.activity, view);
                return;
        }
    }
}
