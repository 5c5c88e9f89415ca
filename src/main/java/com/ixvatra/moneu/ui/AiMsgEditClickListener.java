/*
 * Click listener for AiMsgEditActivity where mode 0 handles back and any other mode handles the
 * finished-editing action. Each handler gets the stored activity and the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class AiMsgEditClickListener implements View.OnClickListener {
    public final AiMsgEditActivity activity;
    public final int mode;

    public AiMsgEditClickListener(AiMsgEditActivity aiMsgEditActivity, int i) {
        this.mode = i;
        this.activity = aiMsgEditActivity;
    }

    @Override
    public final void onClick(View view) {
        // A mode such as 2 is not rejected; it falls through to the editing-completed handler.
        switch (this.mode) {
            case 0:
                AiMsgEditActivity.onBackClick(this.activity, view);
                return;
            default:
                AiMsgEditActivity.onEditingCompletedClick(this.activity, view);
                return;
        }
    }
}
