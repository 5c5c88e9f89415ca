/*
 * Dispatches clicks inside FrequencyControlFragment to one of three static handlers, each given
 * the held fragment and the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class FrequencyControlClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final FrequencyControlFragment fragment;

    public FrequencyControlClickListener(FrequencyControlFragment frequencyControlFragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = frequencyControlFragment;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 and 1 pick the first two handlers; 2 and every other unmatched value go to the
        // third.
        switch (this.caseIndex) {
            case 0:
                FrequencyControlFragment.onFirstButtonClick(this.fragment, view);
                return;
            case 1:
                FrequencyControlFragment.onSecondButtonClick(this.fragment, view);
                return;
            default:
                FrequencyControlFragment.onThirdButtonClick(this.fragment, view);
                return;
        }
    }
}
