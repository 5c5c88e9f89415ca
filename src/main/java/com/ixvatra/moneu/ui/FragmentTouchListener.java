/*
 * Touch listener shared by two fragments. Branches 0 to 2 drive the left, right and middle sliders
 * of ControlModeFragment, and any other branch forwards the event to AiFragment's gesture
 * handling. The handler's boolean is returned to the view unchanged, so it decides whether the
 * touch is consumed.
 */
package com.ixvatra.moneu.ui;

import android.view.MotionEvent;
import android.view.View;

public final class FragmentTouchListener implements View.OnTouchListener {
    public final int branch;
    public final me.yokeyword.fragmentation.SupportFragment fragment;

    /**
     * The fragment is stored as the common base type and cast in each branch, so the branch must
     * match the class of the fragment passed in.
     */
    public FragmentTouchListener(me.yokeyword.fragmentation.SupportFragment fragment, int branch) {
        this.branch = branch;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (branch) {
            case 0:
                return ControlModeFragment.onLeftSliderTouch((ControlModeFragment) fragment, view, motionEvent);
            case 1:
                return ControlModeFragment.onRightSliderTouch((ControlModeFragment) fragment, view, motionEvent);
            case 2:
                return ControlModeFragment.onMiddleSliderTouch((ControlModeFragment) fragment, view, motionEvent);
            default:
                return AiFragment.forwardTouchToGesture((AiFragment) fragment, view, motionEvent);
        }
    }
}
