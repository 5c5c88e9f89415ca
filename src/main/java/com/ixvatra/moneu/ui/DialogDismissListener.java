/*
 * On dialog dismissal, forwards target, argument and the dismissed dialog to one of three static
 * handlers. Action 0 expects an AudioControlActivity with a BottomSheetDialog, and 1 a MsgActivity
 * with a BottomSheetDialog. Any other value expects a PlayerView as target and a StoryActivity as
 * argument, so the two roles swap in that case.
 */
package com.ixvatra.moneu.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.media3.ui.PlayerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** Dismiss listener that forwards to the handler selected by {@code action}. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Object argument;
    /**
     * Typed as KeyEvent.Callback so that both activities and a PlayerView fit. The switch narrows
     * it to the concrete type.
     */
    public final KeyEvent.Callback target;
    public final int action;

    public DialogDismissListener(KeyEvent.Callback target, Object argument, int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (action) {
            case 0:
                AudioControlActivity.onInfoSheetDismissed((AudioControlActivity) target, (BottomSheetDialog) argument, dialog);
                return;
            case 1:
                MsgActivity.forwardStoryOptionDismiss((MsgActivity) target, (BottomSheetDialog) argument, dialog);
                return;
            default:
                StoryActivity.onFullscreenDismissed((PlayerView) target, (StoryActivity) argument, dialog);
        }
    }
}
