/*
 * Completion callback for BLEConnectV2 pause-all requests that forwards the result to one of two
 * static continuations, along with the arguments captured when it was built. The constructor used
 * sets the kind, and the kind decides how the untyped target and payload fields are cast back in
 * onComplete.
 */
package com.ixvatra.moneu.utils;

import android.content.Context;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.ixvatra.moneu.data.Product;

public final class ConnectDeviceCallback implements BLEConnectV2.PauseAllCompletion {
    public final int kind;
    public final BLEConnectV2 connection;
    public final Object target;
    public final long timeout;
    public final Object payload;


    /**
     * Kind 1 stores the Context as target and the Product as payload, and both are later handed to
     * invokeBeginPrimaryRequest.
     */
    public ConnectDeviceCallback(BLEConnectV2 connection, Context context, Product product, long j) {
        this.kind = 1;
        this.connection = connection;
        this.target = context;
        this.payload = product;
        this.timeout = j;
    }


    /**
     * Kind 0 stores the BleDevice as target and the next completion to chain as payload.
     */
    public ConnectDeviceCallback(long j, BleDevice bleDevice, BLEConnectV2.PauseAllCompletion pauseAllCompletion, BLEConnectV2 bLEConnectV2) {
        this.kind = 0;
        this.connection = bLEConnectV2;
        this.target = bleDevice;
        this.timeout = j;
        this.payload = pauseAllCompletion;
    }

    @Override
    public final void onComplete(boolean z) {
        switch (this.kind) {
            case 0:
                BLEConnectV2.invokePauseAndDisconnectPrimary(this.timeout, (BleDevice) this.target, (BLEConnectV2.PauseAllCompletion) this.payload, this.connection, z);
                return;
            default:
                BLEConnectV2.invokeBeginPrimaryRequest(this.connection, (Context) this.target, (Product) this.payload, this.timeout, z);
                return;
        }
    }
}
