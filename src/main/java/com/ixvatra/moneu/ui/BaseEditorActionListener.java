/*
 * Editor-action listener typed on BaseActivity. It casts the activity to the screen chosen by mode
 * and returns that screen's answer, which tells the TextView whether the action was consumed.
 */
package com.ixvatra.moneu.ui;

import android.view.KeyEvent;
import android.widget.TextView;

public final class BaseEditorActionListener implements TextView.OnEditorActionListener {
    public final BaseActivity activity;
    public final int mode;

    public BaseEditorActionListener(BaseActivity baseActivity, int i) {
        this.mode = i;
        this.activity = baseActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                // Mode 0 requires a RemoteMsgActivity; any other type fails the cast with
                // ClassCastException.
                return RemoteMsgActivity.handleEditorAction((RemoteMsgActivity) this.activity, textView, i, keyEvent);
            default:
                // Every other mode requires a SearchAiActivity.
                return SearchAiActivity.onSearchEditorAction((SearchAiActivity) this.activity, textView, i, keyEvent);
        }
    }
}
