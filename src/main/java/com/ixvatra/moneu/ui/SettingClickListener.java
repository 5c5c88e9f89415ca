/*
 * Serves thirteen SettingActivity entries with one class, routing each click by the code fixed at
 * construction and passing the activity and the clicked view. Codes 0 to 11 each name a specific
 * handler, such as redeem, troubleshooting, logout, language or creator authentication. Code 12
 * and any value outside 0 to 11 reach the feedback handler.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

/** Click listener that forwards to the SettingActivity handler selected by {@code action}. */
public final class SettingClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    /**
     * Fixed at construction. The numbers follow no screen order, so adding an entry means
     * appending a case rather than shifting existing numbers.
     */
    public final int action;

    public SettingClickListener(SettingActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                SettingActivity.onResourceRedeemClick(activity, view);
                return;
            case 1:
                SettingActivity.onDeviceTroubleshootingClick(activity, view);
                return;
            // Logout sits at code 2, so a neighbouring code passed by mistake lands on redeem or
            // troubleshooting instead.
            case 2:
                SettingActivity.onLogoutClick(activity, view);
                return;
            case 3:
                SettingActivity.onPrivacyPolicyClick(activity, view);
                return;
            case 4:
                SettingActivity.onBackClick(activity, view);
                return;
            case 5:
                SettingActivity.onMinorModeClick(activity, view);
                return;
            case 6:
                SettingActivity.onAboutClick(activity, view);
                return;
            case 7:
                SettingActivity.onReceiveBotMsgClick(activity, view);
                return;
            case 8:
                SettingActivity.onLanguageClick(activity, view);
                return;
            case 9:
                SettingActivity.onIdentityVerificationClick(activity, view);
                return;
            case 10:
                SettingActivity.onAccountManagementClick(activity, view);
                return;
            case 11:
                SettingActivity.onCreatorAuthClick(activity, view);
                return;
            // Feedback is the fallback, so unknown codes open feedback rather than failing.
            default:
                SettingActivity.onFeedbackClick(activity, view);
                return;
        }
    }
}
