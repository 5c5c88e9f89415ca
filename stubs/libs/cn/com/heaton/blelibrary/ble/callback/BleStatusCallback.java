// Small replacement for the Android-BLE library (cn.com.heaton.blelibrary): Bluetooth on/off callback.
package cn.com.heaton.blelibrary.ble.callback;

/**
 * Told when the phone's Bluetooth is switched on or off (set with {@code Ble.setBleStatusCallback}).
 */
public interface BleStatusCallback {
    void onBluetoothStatusChanged(boolean isOn);
}
