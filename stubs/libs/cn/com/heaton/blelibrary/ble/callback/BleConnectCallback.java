// Small replacement for the Android-BLE library (cn.com.heaton.blelibrary): connection callback.
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGatt;

/**
 * Receives connection events of {@code Ble.connect}. All methods run on the main thread.
 */
public abstract class BleConnectCallback<T> {

    /** The device's state changed: read it from isConnecting / isConnected. */
    public abstract void onConnectionChanged(T device);

    /** Connecting did not succeed (timeout, GATT error or too many connections). */
    public void onConnectFailed(T device, int errorCode) {
    }

    /** cancelConnecting ended a connection attempt. */
    public void onConnectCancel(T device) {
    }

    /** Service discovery has finished; the gatt holds the device's services. */
    public void onServicesDiscovered(T device, BluetoothGatt gatt) {
    }

    /** The device is connected and its services are known: reads, writes and notify may start. */
    public void onReady(T device) {
    }
}
