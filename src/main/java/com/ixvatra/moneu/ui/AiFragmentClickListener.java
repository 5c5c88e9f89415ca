/*
 * Click listener for AiFragment whose mode picks the display-mode handler (0) or the retry handler
 * (any other value). The fragment is stored once, and each click passes it along with the view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class AiFragmentClickListener implements View.OnClickListener {
    public final AiFragment fragment;
    public final int mode;

    public AiFragmentClickListener(AiFragment aiFragment, int i) {
        this.mode = i;
        this.fragment = aiFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AiFragment.onDisplayModeClick(this.fragment, view);
                return;
            default:
                AiFragment.handleRetryClick(this.fragment, view);
                return;
        }
    }
}
