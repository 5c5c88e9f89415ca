/*
 * Adapts two callback interfaces onto one BLEConnectV2 instance. A Bluetooth on/off change and the
 * end of a pause sequence are each forwarded, with their boolean flag, to a static BLEConnectV2
 * entry point along with the held connection.
 */
package com.ixvatra.moneu.utils;

import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;

public final class BleConnectionCallbacks implements BLEConnectV2.PauseSequenceCompletion, BleStatusCallback {
    /**
     * Connection that every callback is forwarded to; it is set once, at construction.
     */
    public final BLEConnectV2 connection;

    public BleConnectionCallbacks(BLEConnectV2 connection) {
        this.connection = connection;
    }

    @Override // cn.com.heaton.blelibrary.ble.callback.BleStatusCallback
    public void onBluetoothStatusChanged(boolean z) {
        BLEConnectV2.invokeBluetoothStateChanged(this.connection, z);
    }

    @Override // com.ixvatra.moneu.utils.BLEConnectV2.PauseSequenceCompletion
    public void onComplete(boolean z) {
        BLEConnectV2.invokeFinishPrimaryPauseSequence(this.connection, z);
    }
}
