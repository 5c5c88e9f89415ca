/*
 * Runnable that delivers a connect timeout to a scan callback by passing the stored timeout value
 * to runConnectTimeout in one of two BLEConnectV2 anonymous classes.
 */
package com.ixvatra.moneu.utils;

import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;

public final class ScanTimeoutRunnable implements Runnable {
    public final int kind;
    public final BleScanCallback callback;
    public final long timeout;


    public ScanTimeoutRunnable(BleScanCallback bleScanCallback, long j, int i) {
        this.kind = i;
        this.callback = bleScanCallback;
        this.timeout = j;
    }

    @Override
    public final void run() {
        // The kind decides the cast: the callback must be an AnonymousClass2 for kind 0 and an
        // AnonymousClass4 otherwise, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                BLEConnectV2.AnonymousClass2.runConnectTimeout((BLEConnectV2.AnonymousClass2) this.callback, this.timeout);
                return;
            default:
                BLEConnectV2.AnonymousClass4.runConnectTimeout((BLEConnectV2.AnonymousClass4) this.callback, this.timeout);
                return;
        }
    }
}
