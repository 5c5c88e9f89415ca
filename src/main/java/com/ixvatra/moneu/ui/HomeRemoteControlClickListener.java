/*
 * Routes clicks in HomeRemoteControlActivity to one of four static handlers, passing the held
 * activity and the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class HomeRemoteControlClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final HomeRemoteControlActivity activity;

    public HomeRemoteControlClickListener(HomeRemoteControlActivity homeRemoteControlActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = homeRemoteControlActivity;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0, 1 and 2 pick the first three handlers in order. Index 3 and every unmatched
        // value, negatives included, fall through to the fourth, so an out-of-range index does not
        // fail.
        switch (this.caseIndex) {
            case 0:
                HomeRemoteControlActivity.onFirstButtonClick(this.activity, view);
                return;
            case 1:
                HomeRemoteControlActivity.onSecondButtonClick(this.activity, view);
                return;
            case 2:
                HomeRemoteControlActivity.onThirdButtonClick(this.activity, view);
                return;
            default:
                HomeRemoteControlActivity.onFourthButtonClick(this.activity, view);
                return;
        }
    }
}
