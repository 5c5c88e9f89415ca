/*
 * NIM SDK observer with no captured object: mode picks a static handler and the cast of the
 * payload. The payload is an IMMessage for modes 0 and 3 and for every unlisted mode, a Boolean
 * for mode 1, and a StatusCode for mode 2. Handlers are spread over IMFragment, RemoteActivity and
 * RemoteMsgActivity.
 */
package com.ixvatra.moneu.ui;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public final class SwitchEventObserver implements Observer, Serializable {
    public final int mode;

    public SwitchEventObserver(int i) {
        this.mode = i;
    }

    @Override
    public final void onEvent(Object obj) {
        switch (this.mode) {
            case 0:
                IMFragment.onMessageStatus((IMMessage) obj);
                return;
            case 1:
                RemoteActivity.onInitCompleteResult((Boolean) obj);
                return;
            case 2:
                RemoteActivity.onStatusChanged((StatusCode) obj);
                return;
            case 3:
                RemoteActivity.onMessageObserved((IMMessage) obj);
                return;
            default:
                // Mode 4, and any value not listed above, ends up here with an IMMessage payload.
                RemoteMsgActivity.observeMsgStatus((IMMessage) obj);
                return;
        }
    }
}
