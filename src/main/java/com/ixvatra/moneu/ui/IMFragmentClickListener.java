/*
 * Click listener for IMFragment with three targets picked by mode: 0 the remote button, 1 the
 * secret remote button, and any other value the AI button. Each handler gets the fragment and the
 * clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class IMFragmentClickListener implements View.OnClickListener {
    public final IMFragment fragment;
    public final int mode;

    public IMFragmentClickListener(IMFragment iMFragment, int i) {
        this.mode = i;
        this.fragment = iMFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                IMFragment.onRemoteButtonClick(this.fragment, view);
                return;
            case 1:
                IMFragment.onSecretRemoteButtonClick(this.fragment, view);
                return;
            // Mode 2 lands here, and so do 5 or -1.
            default:
                IMFragment.onAiButtonClick(this.fragment, view);
                return;
        }
    }
}
