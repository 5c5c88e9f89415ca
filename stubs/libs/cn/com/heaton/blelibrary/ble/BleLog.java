// Small replacement for the Android-BLE library (cn.com.heaton.blelibrary): the library's logger.
package cn.com.heaton.blelibrary.ble;

import android.util.Log;

/** Logs only while enabled (Ble.options().setLogBleEnable). */
public final class BleLog {
    static volatile boolean enabled = true;

    private BleLog() {
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
