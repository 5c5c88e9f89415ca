/*
 * NIM SDK observer that delivers a list payload to RemoteActivity (mode 0) or RemoteMsgActivity
 * (any other mode). It casts both the stored BaseActivity and the payload to match the chosen
 * handler.
 */
package com.ixvatra.moneu.ui;

import com.netease.nimlib.sdk.Observer;

import java.io.Serializable;
import java.util.List;

public final class RemoteListObserver implements Observer, Serializable {
    public final BaseActivity activity;
    public final int mode;

    public RemoteListObserver(BaseActivity baseActivity, int i) {
        this.mode = i;
        this.activity = baseActivity;
    }

    @Override
    public final void onEvent(Object obj) {
        switch (this.mode) {
            case 0:
                // In mode 0 the stored activity must be a RemoteActivity, or the cast throws
                // ClassCastException.
                RemoteActivity.processReceivedMessages((RemoteActivity) this.activity, (List) obj);
                return;
            default:
                RemoteMsgActivity.onMessagesReceived((RemoteMsgActivity) this.activity, (List) obj);
                return;
        }
    }
}
