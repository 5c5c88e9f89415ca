/*
 * Click listener for four LoginActivity buttons, chosen by mode: 0 sends the code, 1 logs in, 2
 * handles the privacy agreement, and any other value starts WeChat login.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int mode;

    public LoginClickListener(LoginActivity loginActivity, int i) {
        this.mode = i;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        // Unknown modes are not ignored; they fall through to the WeChat handler.
        switch (this.mode) {
            case 0:
                LoginActivity.onSendCodeClick(this.activity, view);
                return;
            case 1:
                LoginActivity.onLoginClick(this.activity, view);
                return;
            case 2:
                LoginActivity.onPrivacyAgreementClick(this.activity, view);
                return;
            default:
                LoginActivity.onWeChatLoginClick(this.activity, view);
                return;
        }
    }
}
