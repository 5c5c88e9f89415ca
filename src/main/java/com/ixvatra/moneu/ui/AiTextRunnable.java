/*
 * Runnable carrying a TextView and a mode, used to post hint work. Modes 0 to 2 call AiFragment's
 * hide, fade-out and auto-hide scheduling in that order; any other mode scrolls a tab in
 * AudioControlActivity.
 */
package com.ixvatra.moneu.ui;

import android.widget.TextView;

public final class AiTextRunnable implements Runnable {
    public final TextView textView;
    public final int mode;

    public AiTextRunnable(TextView textView, int i) {
        this.mode = i;
        this.textView = textView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AiFragment.hideHintView(this.textView);
                return;
            case 1:
                AiFragment.fadeOutHint(this.textView);
                return;
            case 2:
                AiFragment.scheduleHintAutoHide(this.textView);
                return;
            default:
                // Reached for mode 3 and above and for negative modes, so the TextView is passed
                // to the tab-scrolling handler.
                AudioControlActivity.scrollTabIntoView(this.textView);
                return;
        }
    }
}
