/*
 * Routes a click to one of two static ExclusiveCardActivity handlers, picked by the stored index.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class ExclusiveCardClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final ExclusiveCardActivity activity;

    public ExclusiveCardClickListener(ExclusiveCardActivity exclusiveCardActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = exclusiveCardActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 selects the first handler; all other indices share the second.
        switch (this.caseIndex) {
            case 0:
                ExclusiveCardActivity.onFirstButtonClick(this.activity, view);
                return;
            default:
                ExclusiveCardActivity.onSecondButtonClick(this.activity, view);
                return;
        }
    }
}
