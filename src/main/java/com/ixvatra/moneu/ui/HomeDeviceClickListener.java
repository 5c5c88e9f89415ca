/*
 * Dispatches clicks for HomeDeviceFragment to one of four static handlers. Besides the fragment
 * and the clicked view, each handler also receives a Context captured when the listener was built.
 */
package com.ixvatra.moneu.ui;

import android.content.Context;
import android.view.View;

public final class HomeDeviceClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final HomeDeviceFragment fragment;
    /**
     * This Context is fixed at construction, so handlers use the one passed in then rather than
     * one looked up from the view at click time.
     */
    public final Context context;

    public HomeDeviceClickListener(HomeDeviceFragment homeDeviceFragment, Context context, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = homeDeviceFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 to 2 map to the first three handlers; 3 and any other value reach the fourth.
        switch (this.caseIndex) {
            case 0:
                HomeDeviceFragment.onFirstButtonClick(this.fragment, this.context, view);
                return;
            case 1:
                HomeDeviceFragment.onSecondButtonClick(this.fragment, this.context, view);
                return;
            case 2:
                HomeDeviceFragment.onThirdButtonClick(this.fragment, this.context, view);
                return;
            default:
                HomeDeviceFragment.onFourthButtonClick(this.fragment, this.context, view);
                return;
        }
    }
}
