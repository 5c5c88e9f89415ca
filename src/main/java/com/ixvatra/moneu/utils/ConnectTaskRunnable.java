/*
 * Defers one of five BLEConnectV2 stop, pause or disconnect operations as a Runnable. Each
 * operation receives the same connection and PauseAllCompletion, and kind selects which one run()
 * invokes.
 */
package com.ixvatra.moneu.utils;

public final class ConnectTaskRunnable implements Runnable {
    public final int kind;
    public final BLEConnectV2 connection;
    public final BLEConnectV2.PauseAllCompletion completion;

    public ConnectTaskRunnable(BLEConnectV2 connection, BLEConnectV2.PauseAllCompletion completion, int kind) {
        this.kind = kind;
        this.connection = connection;
        this.completion = completion;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 to 3 map to fixed calls. Any other value, including 4 or a negative number,
        // falls through to pausing and disconnecting the secondary device.
        switch (this.kind) {
            case 0:
                BLEConnectV2.invokeStopAndPauseAllConnectedDevices(this.connection, this.completion);
                return;
            case 1:
                BLEConnectV2.invokePauseAndDisconnectPrimaryTask(this.connection, this.completion);
                return;
            case 2:
                BLEConnectV2.invokeRunAfterPendingPause(this.connection, this.completion);
                return;
            case 3:
                BLEConnectV2.invokeStopAndPausePrimaryDevice(this.connection, this.completion);
                return;
            default:
                BLEConnectV2.invokePauseAndDisconnectSecondary(this.connection, this.completion);
                return;
        }
    }
}
