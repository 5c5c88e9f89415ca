/*
 * Passes touch events to one of two static AddAiActivity handlers chosen by the index. It returns
 * the handler's boolean, which tells the view whether the touch was consumed; it holds no activity
 * reference.
 */
package com.ixvatra.moneu.ui;

import android.view.MotionEvent;
import android.view.View;

public final class AddAiTouchListener implements View.OnTouchListener {
    public final int caseIndex;

    public AddAiTouchListener(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.caseIndex) {
            case 0:
                return AddAiActivity.onFirstTouch(view, motionEvent);
            default:
                return AddAiActivity.onSecondTouch(view, motionEvent);
        }
    }
}
