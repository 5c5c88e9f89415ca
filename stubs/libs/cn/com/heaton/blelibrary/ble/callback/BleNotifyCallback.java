// Small replacement for the Android-BLE library (cn.com.heaton.blelibrary): notification callback.
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Receives the result of {@code Ble.enableNotify} and the notified values. All methods run on the
 * main thread; in onChanged the characteristic holds the notified value (getValue()).
 */
public abstract class BleNotifyCallback<T> {

    public abstract void onChanged(T device, BluetoothGattCharacteristic characteristic);

    /** The client configuration descriptor was written: notifications are on. */
    public void onNotifySuccess(T device) {
    }

    public void onNotifyFailed(T device, int failedCode) {
    }
}
