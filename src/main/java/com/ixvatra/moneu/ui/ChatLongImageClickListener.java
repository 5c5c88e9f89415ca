/*
 * Click listener for the long-image preview screen that forwards the activity and the clicked view
 * to one of three static handlers. Branch 0 goes back, branch 1 saves the image, and any other
 * value shares it.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class ChatLongImageClickListener implements View.OnClickListener {
    public final int branch;
    public final com.ixvatra.moneu.ui.ChatLongImagePreviewActivity activity;

    public ChatLongImageClickListener(com.ixvatra.moneu.ui.ChatLongImagePreviewActivity activity, int branch) {
        this.activity = activity;
        this.branch = branch;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                ChatLongImagePreviewActivity.onPreviewBackClicked(activity, view);
                return;
            case 1:
                ChatLongImagePreviewActivity.onSaveImageClicked(activity, view);
                return;
            default:
                ChatLongImagePreviewActivity.onShareImageClicked(activity, view);
                return;
        }
    }
}
