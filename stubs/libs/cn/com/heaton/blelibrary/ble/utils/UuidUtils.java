// Small replacement for the Android-BLE library (cn.com.heaton.blelibrary): UUID helpers.
package cn.com.heaton.blelibrary.ble.utils;

public final class UuidUtils {
    private static final String BASE_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    private UuidUtils() {
    }

    /** Expands a 16-bit UUID on the Bluetooth base UUID: "FFE0" gives "0000ffe0-0000-1000-8000-00805f9b34fb". */
    public static String uuid16To128(String uuid16) {
        String hex = uuid16.trim().toLowerCase(java.util.Locale.ROOT);
        if (hex.startsWith("0x")) {
            hex = hex.substring(2);
        }
        while (hex.length() < 8) {
            hex = "0" + hex;
        }
        return hex + BASE_SUFFIX;
    }
}
