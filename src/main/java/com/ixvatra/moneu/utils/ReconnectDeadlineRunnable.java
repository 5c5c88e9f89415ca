/*
 * Runnable that runs either the reconnect-timeout step or the scan-end notice of
 * BLEConnectV2.AnonymousClass6 on the stored owner.
 */
package com.ixvatra.moneu.utils;

public final class ReconnectDeadlineRunnable implements Runnable {
    public final int kind;
    public final BLEConnectV2.AnonymousClass6 owner;


    public ReconnectDeadlineRunnable(BLEConnectV2.AnonymousClass6 anonymousClass6, int i) {
        this.kind = i;
        this.owner = anonymousClass6;
    }

    @Override
    public final void run() {
        // 0 runs the timeout, and any other value runs the scan-end notice.
        switch (this.kind) {
            case 0:
                BLEConnectV2.AnonymousClass6.runReconnectTimeout(this.owner);
                return;
            default:
                BLEConnectV2.AnonymousClass6.runScanEndNotice(this.owner);
                return;
        }
    }
}
