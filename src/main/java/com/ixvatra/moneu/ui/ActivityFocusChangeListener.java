/*
 * Forwards focus changes to a static handler on one of two screens, chosen by the index given at
 * construction, passing the view and whether it just gained focus.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class ActivityFocusChangeListener implements View.OnFocusChangeListener {
    public final int caseIndex;
    public final BaseActivity activity;

    public ActivityFocusChangeListener(BaseActivity baseActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = baseActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.caseIndex) {
            case 0:
                // The stored BaseActivity is downcast per case, so index 0 must be built with a
                // MsgActivity and any other index with a PointsCenterActivity, or this throws
                // ClassCastException.
                MsgActivity.onInputFocusChange((MsgActivity) this.activity, view, hasFocus);
                return;
            default:
                PointsCenterActivity.onInputFocusChange((PointsCenterActivity) this.activity, view, hasFocus);
                return;
        }
    }
}
