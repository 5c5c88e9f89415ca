// Stand-in for the toy device (the BLE peripheral the app drives), for runs under Robolectric. It lives on
// the test class path because it speaks through Robolectric's Bluetooth shadows: it advertises in a scan,
// accepts a GATT connection, offers service FFE0 (write FFE1, notify FFE2 + client configuration
// descriptor), takes the app's command frames and notifies its MAC and battery the way the app parses them.
package standin.toy;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The toy as the app meets it over BLE.
 *
 * <p>Install it from a test or the start command before the app scans:
 * {@code ToyDevice.install(context)} (name "MYA1-TOY", address C0:FF:EE:00:00:01, battery 75%) or
 * {@code ToyDevice.install(context, name, address)}. The name must match the product's
 * blueToothNameRegex (BLEConnectV2 uses String.matches), and the product's deviceNo should start with
 * the two hex digits after "MY" in the name ("A1"), which the toy takes as its device id. A second toy
 * (the app's secondary device) is another install with its own name and address; each toy takes one
 * link at a time.
 *
 * <p>Protocol, as the app writes and parses it: every frame is hex bytes plus a last byte that is the
 * sum of the others mod 256. {@code <id> AC 00 00 <sum>} is the query sent once notify is on; the toy
 * answers with a 6-byte notify of its MAC in reverse byte order (the app reverses it back into
 * "c0ffee000001" and keeps it as the device's serial) and a 1-byte notify with the battery percent.
 * {@code <id> <func> <level> <time> <sum>} sets function "01"/"02" to a level; level and time 00 is a
 * pause. Frames for another id, or with a wrong sum, are logged and otherwise ignored.
 *
 * <p>Remember to idle the main looper (Robolectric's paused mode): the toy answers by posting to it, as
 * a radio would answer later.
 */
public final class ToyDevice {
    private static final String TAG = "ToyDevice";

    public static final String DEFAULT_NAME = "MYA1-TOY";
    public static final String DEFAULT_ADDRESS = "C0:FF:EE:00:00:01";
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int QUERY = 0xAC;

    /** Installed toys by address (a primary and a secondary device can both be there). */
    private static final Map<String, ToyDevice> TOYS = new LinkedHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String name;
    private final String address;
    private final Integer deviceId;
    private final BluetoothDevice device;
    private final List<String> frames = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, int[]> functions = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile int battery = 75;
    private volatile boolean installedFlag = true;

    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private volatile boolean connected;
    private volatile boolean notifying;

    private ToyDevice(String name, String address, BluetoothDevice device) {
        this.name = name;
        this.address = address;
        this.device = device;
        this.deviceId = idFromName(name);
    }

    /** Installs the toy with the default name and address. */
    public static ToyDevice install(Context context) {
        return install(context, DEFAULT_NAME, DEFAULT_ADDRESS);
    }

    /**
     * Switches Bluetooth on, makes the toy advertise (seen by every scan from now on, and by a scan
     * already running) and answers GATT connections to it. A toy installed before at the same address
     * is uninstalled; toys of an earlier test (whose Bluetooth shadows were reset) are forgotten.
     */
    public static ToyDevice install(Context context, String name, String address) {
        synchronized (ToyDevice.class) {
            BluetoothAdapter adapter = adapter(context);
            for (ToyDevice old : new ArrayList<>(TOYS.values())) {
                if (adapter.getRemoteDevice(old.address) != old.device) {
                    TOYS.remove(old.address); // left from an earlier test: its link is gone with it
                    old.installedFlag = false;
                } else if (old.address.equals(address)) {
                    old.uninstall();
                }
            }
            return create(adapter, name, address);
        }
    }

    private static ToyDevice create(BluetoothAdapter adapter, String name, String address) {
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        ToyDevice toy = new ToyDevice(name, address, device);
        shadowDevice.setGattConnectionInterceptor(toy::onNewGatt);
        toy.advertise(adapter);
        TOYS.put(address, toy);
        Log.i(TAG, "installed " + name + " at " + address);
        return toy;
    }

    /** The toy installed at this address, or null. */
    public static synchronized ToyDevice installed(String address) {
        return TOYS.get(address);
    }

    /** Uninstalls every toy (for a test's tear-down). */
    public static synchronized void uninstallAll() {
        for (ToyDevice toy : new ArrayList<>(TOYS.values())) {
            toy.uninstall();
        }
    }

    /** Stops answering: a link is dropped and new connections are refused (it still shows in scans). */
    public void uninstall() {
        synchronized (ToyDevice.class) {
            TOYS.remove(address, this);
        }
        synchronized (this) {
            installedFlag = false;
            dropLink();
        }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isConnected() {
        return connected;
    }

    /** True once the app has written the client configuration descriptor to enable notifications. */
    public boolean isNotifying() {
        return notifying;
    }

    public int getBattery() {
        return battery;
    }

    /** Changes the battery level; with notifications on the new level is notified at once. */
    public void setBattery(int percent) {
        battery = Math.max(0, Math.min(100, percent));
        notifyValue(new byte[]{(byte) battery});
    }

    /** Every frame the app wrote, as lower-case hex ("a1ac00004d"), in order. */
    public List<String> receivedFrames() {
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    /** The level last set for a function code ("01", "02", ...); 0 after a pause, -1 if never set. */
    public int level(String funcCode) {
        int[] state = functions.get(funcCode.toLowerCase(Locale.ROOT));
        return state == null ? -1 : state[0];
    }

    /** The time byte that came with the last level for a function code; -1 if never set. */
    public int time(String funcCode) {
        int[] state = functions.get(funcCode.toLowerCase(Locale.ROOT));
        return state == null ? -1 : state[1];
    }

    /** Drops the current link as a toy switched off or out of range would. */
    public synchronized void dropLink() {
        BluetoothGatt g = gatt;
        if (g != null && connected) {
            shadowOf(g).notifyDisconnection(address);
        }
    }

    // ------------------------------------------------------------------ advertising

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        return adapter != null ? adapter : BluetoothAdapter.getDefaultAdapter();
    }

    private void advertise(BluetoothAdapter adapter) {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("no BLE scanner although Bluetooth is on");
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -52,
                SystemClock.elapsedRealtimeNanos());
        shadowOf(scanner).addScanResult(result);
        for (ScanCallback running : shadowOf(scanner).getScanCallbacks()) {
            running.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Flags, the 16-bit service UUID FFE0 and the complete local name. */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(3);
        out.write(0x03);
        out.write(0xE0);
        out.write(0xFF);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ GATT

    private synchronized void onNewGatt(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        BluetoothGattCallback callback = shadowGatt.getGattCallback();
        if (!installedFlag || connected) {
            // Switched off, or already linked to a central: the attempt fails as on a phone (133).
            main.post(() -> callback.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        shadowGatt.setGattCallback(new Relay(callback));
        gatt = newGatt;
        appCallback = callback;
        notifyCharacteristic = notify;
        notifying = false;
        // The link comes up a moment later, as over the air.
        main.post(() -> {
            synchronized (ToyDevice.this) {
                if (gatt == newGatt && installedFlag) {
                    connected = true;
                    shadowGatt.notifyConnection(address);
                }
            }
        });
    }

    /** Sits between the shadow gatt and the app's callback, so the toy sees what the app writes. */
    private final class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (ToyDevice.this) {
                    if (g == gatt) {
                        connected = false;
                        notifying = false;
                        gatt = null;
                    }
                }
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && CLIENT_CONFIG.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                        || Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] value = ch.getValue();
            app.onCharacteristicWrite(g, ch, status);
            if (status == BluetoothGatt.GATT_SUCCESS && WRITE_CHARACTERISTIC.equals(ch.getUuid()) && value != null) {
                onFrame(value.clone());
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            app.onCharacteristicRead(g, ch, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            app.onCharacteristicRead(g, ch, value, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    // ------------------------------------------------------------------ the toy's firmware

    private void onFrame(byte[] frame) {
        String hex = hex(frame);
        frames.add(hex);
        if (frame.length < 2) {
            Log.w(TAG, "short frame ignored: " + hex);
            return;
        }
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        if ((sum & 0xFF) != (frame[frame.length - 1] & 0xFF)) {
            Log.w(TAG, "bad checksum, frame ignored: " + hex);
            return;
        }
        int id = frame[0] & 0xFF;
        if (deviceId != null && id != deviceId) {
            Log.w(TAG, "frame for device " + String.format("%02x", id) + " ignored: " + hex);
            return;
        }
        int op = frame[1] & 0xFF;
        if (op == QUERY) {
            notifyValue(macNotification());
            notifyValue(new byte[]{(byte) battery});
            return;
        }
        if (frame.length >= 5) {
            int level = frame[2] & 0xFF;
            int time = frame[3] & 0xFF;
            functions.put(String.format("%02x", op), new int[]{level, time});
            Log.i(TAG, "function " + String.format("%02x", op) + (level == 0 && time == 0
                    ? " paused" : " level " + level + " time " + time));
        }
    }

    /** The MAC's six bytes, last byte first. */
    private byte[] macNotification() {
        String[] parts = address.split(":");
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) Integer.parseInt(parts[5 - i], 16);
        }
        return out;
    }

    private void notifyValue(byte[] value) {
        main.post(() -> {
            BluetoothGatt g;
            BluetoothGattCallback cb;
            BluetoothGattCharacteristic ch;
            synchronized (ToyDevice.this) {
                g = gatt;
                cb = appCallback;
                ch = notifyCharacteristic;
            }
            if (!connected || !notifying || g == null || cb == null || ch == null) {
                return;
            }
            // As the platform does: the value is set on the characteristic, then the callback runs.
            ch.setValue(value);
            if (Build.VERSION.SDK_INT >= 33) {
                cb.onCharacteristicChanged(g, ch, value.clone());
            } else {
                cb.onCharacteristicChanged(g, ch);
            }
        });
    }

    private static Integer idFromName(String name) {
        if (name != null && name.length() >= 4 && name.startsWith("MY")) {
            try {
                return Integer.parseInt(name.substring(2, 4), 16);
            } catch (NumberFormatException ignored) {
                // a name without a hex id: frames for any id are taken
            }
        }
        return null;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
