// Small replacement for the Android-BLE library (cn.com.heaton.blelibrary): a remote BLE device.
package cn.com.heaton.blelibrary.ble.model;

/**
 * One remote device, kept as a single object per address by the library, so a device handed to a
 * scan callback is the same object later handed to the connect and notify callbacks.
 */
public class BleDevice {
    public static final int DISCONNECT = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

    private final String bleAddress;
    private String bleName;
    private volatile int connectionState = DISCONNECT;

    protected BleDevice(String address, String name) {
        this.bleAddress = address;
        this.bleName = name;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public String getBleName() {
        return bleName;
    }

    /** Used by the library when a scan reports a (new) name. */
    public void setBleName(String name) {
        this.bleName = name;
    }

    public boolean isConnected() {
        return connectionState == CONNECTED;
    }

    public boolean isConnecting() {
        return connectionState == CONNECTING;
    }

    /** Used by the library: DISCONNECT, CONNECTING or CONNECTED. */
    public void setConnectionState(int state) {
        this.connectionState = state;
    }

    @Override
    public String toString() {
        return "BleDevice{" + bleName + ", " + bleAddress + ", state=" + connectionState + '}';
    }
}
