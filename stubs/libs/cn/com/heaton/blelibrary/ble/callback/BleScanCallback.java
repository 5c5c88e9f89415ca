// Small replacement for the Android-BLE library (cn.com.heaton.blelibrary): scan callback.
package cn.com.heaton.blelibrary.ble.callback;

/**
 * Receives the results of {@code Ble.startScan}. All methods run on the main thread.
 */
public abstract class BleScanCallback<T> {

    /** A device was seen; with ignoreRepeat each address is reported once per scan. */
    public abstract void onLeScan(T device, int rssi, byte[] scanRecord);

    /** The scan has started. */
    public void onStart() {
    }

    /** The scan has ended, by stopScan or when the scan period ran out. */
    public void onStop() {
    }

    /** The scan could not start or was ended by the platform. */
    public void onScanFailed(int errorCode) {
    }
}
