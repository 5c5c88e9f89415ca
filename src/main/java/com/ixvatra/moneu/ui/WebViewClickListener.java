/*
 * Click listener for the web view screen. Branch 0 calls the close handler and any other branch
 * calls the back handler, each receiving the activity and the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class WebViewClickListener implements View.OnClickListener {
    public final int branch;
    public final com.ixvatra.moneu.ui.WebViewActivity activity;

    public WebViewClickListener(com.ixvatra.moneu.ui.WebViewActivity activity, int branch) {
        this.branch = branch;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                WebViewActivity.onCloseClick(activity, view);
                return;
            default:
                WebViewActivity.onBackPressedClick(activity, view);
                return;
        }
    }
}
