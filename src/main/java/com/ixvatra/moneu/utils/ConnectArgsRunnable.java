/*
 * Bundles the arguments of one of two deferred BLEConnectV2 operations so they can run later as a
 * Runnable: connecting the primary product, or pausing and disconnecting a secondary device. The
 * constructor that is used fixes kind. run() casts target and payload back to the types that
 * constructor stored, so the constructor and kind must stay in step.
 */
package com.ixvatra.moneu.utils;

import android.content.Context;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.ixvatra.moneu.data.Product;

public final class ConnectArgsRunnable implements Runnable {
    /**
     * 0 marks the Context/Product constructor and 1 marks the BleDevice/completion one. run()
     * treats any non-zero value as the second.
     */
    public final int kind;
    public final BLEConnectV2 connection;
    public final long timestamp;
    public final Object target;
    public final Object payload;

    public ConnectArgsRunnable(BLEConnectV2 connection, Context context, Product product, long timestamp) {
        this.kind = 0;
        this.connection = connection;
        this.target = context;
        this.payload = product;
        this.timestamp = timestamp;
    }

    public ConnectArgsRunnable(long timestamp, BleDevice bleDevice, BLEConnectV2.PauseAllCompletion completion, BLEConnectV2 connection) {
        this.kind = 1;
        this.connection = connection;
        this.timestamp = timestamp;
        this.target = bleDevice;
        this.payload = completion;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                BLEConnectV2.invokeConnectPrimary(this.connection, (Context) this.target, (Product) this.payload, this.timestamp);
                return;
            default:
                BLEConnectV2 connection = this.connection;
                BLEConnectV2.invokePauseAndDisconnectSecondaryTask(this.timestamp, (BleDevice) this.target, (BLEConnectV2.PauseAllCompletion) this.payload, connection);
                return;
        }
    }
}
