/*
 * Dispatches clicks in MyFragment to one of three static handlers. Each handler gets the fragment,
 * the clicked view and a SharedPreferencesUtil instance captured when the listener was built.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

import com.ixvatra.moneu.utils.SharedPreferencesUtil;

public final class MyFragmentUtilClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final MyFragment fragment;
    /**
     * The same SharedPreferencesUtil instance is handed to whichever handler runs, so the handler
     * works with the object the creator supplied.
     */
    public final SharedPreferencesUtil preferences;

    public MyFragmentUtilClickListener(MyFragment myFragment, SharedPreferencesUtil sharedPreferencesUtil, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = myFragment;
        this.preferences = sharedPreferencesUtil;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 and 1 select the first two handlers; 2 and any other value select the third.
        switch (this.caseIndex) {
            case 0:
                MyFragment.onFirstPreferenceClick(this.fragment, this.preferences, view);
                return;
            case 1:
                MyFragment.onSecondPreferenceClick(this.fragment, this.preferences, view);
                return;
            default:
                MyFragment.onThirdPreferenceClick(this.fragment, this.preferences, view);
                return;
        }
    }
}
