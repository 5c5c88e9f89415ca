/*
 * Receives a BLEConnectV2 pause-all completion and passes its success flag to a disconnect
 * handler. Actions 0 and 1 go to the SearchDeviceListActivity secondary and primary handlers, and
 * any other value goes to ModeActivity. The stored activity is cast to match, so it must be the
 * type its action expects or a ClassCastException is thrown.
 */
package com.ixvatra.moneu.ui;

import com.ixvatra.moneu.utils.BLEConnectV2;

/** Pause-all completion that forwards the disconnect result selected by {@code action}. */
public final class BleDisconnectCompletion implements BLEConnectV2.PauseAllCompletion {
    public final BaseActivity activity;
    public final int action;

    public BleDisconnectCompletion(BaseActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onComplete(boolean success) {
        switch (action) {
            case 0:
                SearchDeviceListActivity$initView$2$handleDisConnect$1.onSecondaryDisconnectResult((SearchDeviceListActivity) activity, success);
                return;
            case 1:
                SearchDeviceListActivity$initView$2$handleDisConnect$2.onPrimaryDisconnectResult((SearchDeviceListActivity) activity, success);
                return;
            default:
                ModeActivity.onSecondaryDisconnectResult((ModeActivity) activity, success);
                return;
        }
    }
}
