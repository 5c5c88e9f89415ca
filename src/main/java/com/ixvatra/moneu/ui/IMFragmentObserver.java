/*
 * NIM SDK observer that passes events to IMFragment and casts the untyped payload by mode. Mode 0
 * expects a list of received messages, 1 a list of changed recent contacts, and any other mode a
 * single deleted RecentContact. Because mode decides both the handler and the cast, an instance
 * must be registered for the event whose payload matches.
 */
package com.ixvatra.moneu.ui;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;
import java.util.List;

public final class IMFragmentObserver implements Observer, Serializable {
    public final IMFragment fragment;
    public final int mode;

    public IMFragmentObserver(IMFragment iMFragment, int i) {
        this.mode = i;
        this.fragment = iMFragment;
    }

    @Override
    public final void onEvent(Object obj) {
        switch (this.mode) {
            case 0:
                // The list's element type is not checked here; a payload that is not a List throws
                // ClassCastException.
                IMFragment.onReceiveMessages(this.fragment, (List) obj);
                return;
            case 1:
                IMFragment.onRecentContactChanged(this.fragment, (List) obj);
                return;
            default:
                IMFragment.onRecentContactDeleted(this.fragment, (RecentContact) obj);
                return;
        }
    }
}
