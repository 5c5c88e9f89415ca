/*
 * Click listener for the age verification screen with two behaviours. Branch 0 closes the activity
 * with finish, and any other branch calls the activity's verification method directly.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class UserAgeVerificationClickListener implements View.OnClickListener {
    public final int branch;
    public final UserAgeVerificationActivity activity;

    public UserAgeVerificationClickListener(UserAgeVerificationActivity activity, int branch) {
        this.activity = activity;
        this.branch = branch;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                activity.finish();
                return;
            default:
                activity.verification();
                return;
        }
    }
}
