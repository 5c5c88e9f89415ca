// Small replacement for the Android-BLE library (cn.com.heaton.blelibrary): the GATT side. Connects with
// BluetoothDevice.connectGatt, discovers services, enables notifications through the client configuration
// descriptor and writes the configured characteristic, one GATT operation at a time.
package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

/**
 * Holds the links of one {@link Ble} instance. GATT callbacks arrive on binder threads and are moved
 * to the main thread, where all state changes and all library callbacks happen.
 */
public final class BleRequestImpl<T extends BleDevice> {
    private static final String TAG = "BleRequest";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long OPERATION_TIMEOUT_MS = 3000L;
    private static final long DISCONNECT_GRACE_MS = 2000L;
    private static final long RECONNECT_DELAY_MS = 1000L;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Ble.Options options;
    private final Handler handler;
    private final Map<String, T> devices = new ConcurrentHashMap<>();
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private final Map<String, Runnable> reconnects = new ConcurrentHashMap<>();
    private volatile boolean released;

    BleRequestImpl(Context context, BluetoothAdapter adapter, Ble.Options options, Handler mainHandler) {
        this.context = context;
        this.adapter = adapter;
        this.options = options;
        this.handler = mainHandler;
    }

    /** The write characteristic (options' service and write UUIDs) of a connected, discovered device. */
    public BluetoothGattCharacteristic getWriteCharacteristic(String address) {
        Connection c = address == null ? null : connections.get(address);
        if (c == null || c.gatt == null || !c.servicesReady) {
            return null;
        }
        return findCharacteristic(c.gatt, options.uuidService, options.uuidWriteCha);
    }

    /** One object per address, so every callback hands out the object the scan handed out. */
    @SuppressWarnings("unchecked")
    T deviceFor(String address, String name) {
        T device = devices.get(address);
        if (device == null) {
            device = (T) new BleDevice(address, name) {
            };
            devices.put(address, device);
        } else if (name != null && !name.isEmpty()) {
            device.setBleName(name);
        }
        return device;
    }

    // ------------------------------------------------------------------ connect / disconnect

    void connect(T device, BleConnectCallback<T> callback) {
        if (device == null || released) {
            return;
        }
        String address = device.getBleAddress();
        cancelReconnect(address);
        devices.put(address, device);
        Connection existing = connections.get(address);
        if (existing != null) {
            // Already connecting or connected: later events go to the newest callback.
            if (callback != null) {
                existing.connectCallback = callback;
            }
            return;
        }
        if (getConnectedDevices().size() >= options.maxConnectNum) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onConnectFailed(device, Ble.MAX_CONNECT_NUM);
                }
            });
            return;
        }
        BluetoothDevice remote;
        try {
            remote = adapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onConnectFailed(device, Ble.CONNECT_FAILED);
                }
            });
            return;
        }
        Connection c = new Connection(device, callback);
        connections.put(address, c);
        device.setConnectionState(BleDevice.CONNECTING);
        handler.post(() -> {
            BleConnectCallback<T> cb = c.connectCallback;
            if (cb != null && connections.get(address) == c) {
                cb.onConnectionChanged(device);
            }
        });
        if (options.connectTimeout > 0) {
            c.connectTimeout = () -> onConnectTimeout(c);
            handler.postDelayed(c.connectTimeout, options.connectTimeout);
        }
        BluetoothGatt gatt;
        try {
            gatt = Build.VERSION.SDK_INT >= 23
                    ? remote.connectGatt(context, false, c.gattCallback, BluetoothDevice.TRANSPORT_LE)
                    : remote.connectGatt(context, false, c.gattCallback);
        } catch (SecurityException e) {
            BleLog.e(TAG, "connectGatt refused: " + e);
            gatt = null;
        }
        if (gatt == null) {
            forget(c, true);
            device.setConnectionState(BleDevice.DISCONNECT);
            handler.post(() -> {
                BleConnectCallback<T> cb = c.connectCallback;
                if (cb != null) {
                    cb.onConnectFailed(device, Ble.CONNECT_FAILED);
                }
            });
            return;
        }
        c.gatt = gatt;
    }

    private void onConnectTimeout(Connection c) {
        if (connections.get(c.address) != c || !c.device.isConnecting()) {
            return;
        }
        BleLog.e(TAG, "connect timeout: " + c.address);
        if (c.gatt != null) {
            try {
                c.gatt.disconnect();
            } catch (SecurityException ignored) {
                // closing below releases the link as well
            }
        }
        forget(c, true);
        c.device.setConnectionState(BleDevice.DISCONNECT);
        BleConnectCallback<T> cb = c.connectCallback;
        if (cb != null) {
            cb.onConnectFailed(c.device, Ble.CONNECT_TIMEOUT);
        }
    }

    void disconnect(T device, BleConnectCallback<T> callback) {
        if (device == null) {
            return;
        }
        String address = device.getBleAddress();
        cancelReconnect(address);
        Connection c = connections.get(address);
        if (c == null) {
            return;
        }
        if (callback != null) {
            c.connectCallback = callback;
        }
        c.userDisconnect = true;
        if (!c.device.isConnected()) {
            // Still connecting: drop the attempt and report the link as down.
            if (c.gatt != null) {
                try {
                    c.gatt.disconnect();
                } catch (SecurityException ignored) {
                    // closed below
                }
            }
            forget(c, true);
            c.device.setConnectionState(BleDevice.DISCONNECT);
            handler.post(() -> {
                BleConnectCallback<T> cb = c.connectCallback;
                if (cb != null) {
                    cb.onConnectionChanged(c.device);
                }
            });
            return;
        }
        try {
            c.gatt.disconnect();
        } catch (SecurityException e) {
            BleLog.e(TAG, "disconnect refused: " + e);
        }
        // If the platform never confirms, the link is closed and reported after a grace period.
        c.disconnectGrace = () -> {
            if (connections.get(c.address) == c) {
                onLinkDown(c, BluetoothGatt.GATT_SUCCESS);
            }
        };
        handler.postDelayed(c.disconnectGrace, DISCONNECT_GRACE_MS);
    }

    void disconnectAll() {
        for (Runnable r : reconnects.values()) {
            handler.removeCallbacks(r);
        }
        reconnects.clear();
        for (Connection c : new ArrayList<>(connections.values())) {
            disconnect(c.device, null);
        }
    }

    void cancelConnecting(T device) {
        if (device == null) {
            return;
        }
        cancelReconnect(device.getBleAddress());
        Connection c = connections.get(device.getBleAddress());
        if (c == null || c.device.isConnected()) {
            return;
        }
        c.cancelled = true;
        if (c.gatt != null) {
            try {
                c.gatt.disconnect();
            } catch (SecurityException ignored) {
                // closed below
            }
        }
        forget(c, true);
        c.device.setConnectionState(BleDevice.DISCONNECT);
        handler.post(() -> {
            BleConnectCallback<T> cb = c.connectCallback;
            if (cb != null) {
                cb.onConnectCancel(c.device);
            }
        });
    }

    List<T> getConnectedDevices() {
        List<T> list = new ArrayList<>();
        for (Connection c : connections.values()) {
            if (c.device.isConnected()) {
                list.add(c.device);
            }
        }
        return list;
    }

    void cancelCallback(Object callback) {
        for (Connection c : connections.values()) {
            if (c.connectCallback == callback) {
                c.connectCallback = null;
            }
            if (c.notifyCallback == callback) {
                c.notifyCallback = null;
            }
        }
    }

    void onBluetoothOff() {
        for (Connection c : new ArrayList<>(connections.values())) {
            onLinkDown(c, BluetoothGatt.GATT_SUCCESS);
        }
    }

    void release() {
        released = true;
        for (Runnable r : reconnects.values()) {
            handler.removeCallbacks(r);
        }
        reconnects.clear();
        for (Connection c : new ArrayList<>(connections.values())) {
            c.userDisconnect = true;
            if (c.gatt != null) {
                try {
                    c.gatt.disconnect();
                } catch (SecurityException ignored) {
                    // closed below
                }
            }
            forget(c, false);
            c.device.setConnectionState(BleDevice.DISCONNECT);
        }
    }

    private void cancelReconnect(String address) {
        Runnable r = reconnects.remove(address);
        if (r != null) {
            handler.removeCallbacks(r);
        }
    }

    /** Removes the link, closes its gatt and ends its queued operations (reporting them when asked). */
    private void forget(Connection c, boolean reportPending) {
        connections.remove(c.address, c);
        if (c.connectTimeout != null) {
            handler.removeCallbacks(c.connectTimeout);
        }
        if (c.disconnectGrace != null) {
            handler.removeCallbacks(c.disconnectGrace);
        }
        if (c.opTimeout != null) {
            handler.removeCallbacks(c.opTimeout);
        }
        if (c.gatt != null) {
            try {
                c.gatt.close();
            } catch (SecurityException ignored) {
                // nothing more to release
            }
        }
        List<Op> pending = new ArrayList<>();
        if (c.current != null) {
            pending.add(c.current);
            c.current = null;
        }
        pending.addAll(c.queue);
        c.queue.clear();
        if (reportPending) {
            for (Op op : pending) {
                handler.post(() -> op.complete(c, Ble.NOT_CONNECTED));
            }
        }
    }

    private void onLinkDown(Connection c, int status) {
        boolean wasConnected = c.device.isConnected();
        forget(c, true);
        c.device.setConnectionState(BleDevice.DISCONNECT);
        if (c.cancelled) {
            return;
        }
        BleConnectCallback<T> cb = c.connectCallback;
        if (!wasConnected && !c.userDisconnect) {
            if (cb != null) {
                cb.onConnectFailed(c.device, status != BluetoothGatt.GATT_SUCCESS ? status : Ble.CONNECT_FAILED);
            }
            return;
        }
        if (cb != null) {
            cb.onConnectionChanged(c.device);
        }
        if (wasConnected && !c.userDisconnect && options.autoConnect && !released) {
            scheduleReconnect(c.device, cb);
        }
    }

    private void scheduleReconnect(T device, BleConnectCallback<T> callback) {
        String address = device.getBleAddress();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (reconnects.remove(address, this) && !released && !connections.containsKey(address)
                        && bluetoothOn()) {
                    BleLog.e(TAG, "reconnecting " + address);
                    connect(device, callback);
                }
            }
        };
        reconnects.put(address, r);
        handler.postDelayed(r, RECONNECT_DELAY_MS);
    }

    private boolean bluetoothOn() {
        try {
            return adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ notify / write

    void enableNotify(T device, boolean enable, BleNotifyCallback<T> callback) {
        Connection c = readyConnection(device);
        if (c == null) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onNotifyFailed(device, Ble.NOT_CONNECTED);
                }
            });
            return;
        }
        BluetoothGattCharacteristic ch = findNotifyCharacteristic(c.gatt);
        if (ch == null) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onNotifyFailed(device, Ble.CHARACTERISTIC_NOT_FOUND);
                }
            });
            return;
        }
        if (enable) {
            c.notifyCallback = callback;
        }
        enqueue(c, new NotifyOp(ch, enable, callback));
    }

    boolean write(T device, byte[] data, BleWriteCallback<T> callback) {
        if (device == null || data == null) {
            return false;
        }
        Connection c = readyConnection(device);
        if (c == null) {
            return false;
        }
        BluetoothGattCharacteristic ch = findCharacteristic(c.gatt, options.uuidService, options.uuidWriteCha);
        if (ch == null) {
            return false;
        }
        // The write type set on the characteristic by the caller is kept for this write.
        enqueue(c, new WriteOp(ch, data.clone(), ch.getWriteType(), callback));
        return true;
    }

    private Connection readyConnection(T device) {
        if (device == null) {
            return null;
        }
        Connection c = connections.get(device.getBleAddress());
        return c != null && c.gatt != null && c.servicesReady && c.device.isConnected() ? c : null;
    }

    private void enqueue(Connection c, Op op) {
        handler.post(() -> {
            if (connections.get(c.address) != c) {
                op.complete(c, Ble.NOT_CONNECTED);
                return;
            }
            c.queue.add(op);
            runNext(c);
        });
    }

    private void runNext(Connection c) {
        if (c.current != null || connections.get(c.address) != c) {
            return;
        }
        Op op = c.queue.poll();
        if (op == null) {
            return;
        }
        c.current = op;
        boolean started;
        try {
            started = op.start(c);
        } catch (SecurityException e) {
            BleLog.e(TAG, "GATT operation refused: " + e);
            started = false;
        }
        if (!started) {
            finish(c, op, Ble.GATT_OPERATION_FAILED);
            return;
        }
        c.opTimeout = () -> {
            if (c.current == op) {
                BleLog.e(TAG, "GATT operation not answered: " + c.address);
                finish(c, op, Ble.GATT_OPERATION_FAILED);
            }
        };
        handler.postDelayed(c.opTimeout, OPERATION_TIMEOUT_MS);
    }

    private void finish(Connection c, Op op, int status) {
        if (c.current != op) {
            return;
        }
        c.current = null;
        if (c.opTimeout != null) {
            handler.removeCallbacks(c.opTimeout);
            c.opTimeout = null;
        }
        op.complete(c, status);
        runNext(c);
    }

    private BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID serviceUuid, UUID charUuid) {
        if (gatt == null || charUuid == null) {
            return null;
        }
        BluetoothGattService service = serviceUuid != null ? gatt.getService(serviceUuid) : null;
        if (service != null) {
            BluetoothGattCharacteristic ch = service.getCharacteristic(charUuid);
            if (ch != null) {
                return ch;
            }
        }
        for (BluetoothGattService s : gatt.getServices()) {
            BluetoothGattCharacteristic ch = s.getCharacteristic(charUuid);
            if (ch != null) {
                return ch;
            }
        }
        return null;
    }

    private static boolean canNotify(BluetoothGattCharacteristic ch) {
        return ch != null && (ch.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0;
    }

    /** The read characteristic when it can notify, else the first notifying one (configured service first). */
    private BluetoothGattCharacteristic findNotifyCharacteristic(BluetoothGatt gatt) {
        BluetoothGattCharacteristic read = findCharacteristic(gatt, options.uuidService, options.uuidReadCha);
        if (canNotify(read)) {
            return read;
        }
        BluetoothGattService service = options.uuidService != null ? gatt.getService(options.uuidService) : null;
        if (service != null) {
            for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                if (canNotify(ch)) {
                    return ch;
                }
            }
        }
        for (BluetoothGattService s : gatt.getServices()) {
            for (BluetoothGattCharacteristic ch : s.getCharacteristics()) {
                if (canNotify(ch)) {
                    return ch;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ GATT events (main thread)

    private void onStateChange(Connection c, int status, int newState) {
        if (connections.get(c.address) != c) {
            return; // a closed or replaced link
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            if (c.device.isConnected()) {
                return;
            }
            if (c.connectTimeout != null) {
                handler.removeCallbacks(c.connectTimeout);
            }
            c.device.setConnectionState(BleDevice.CONNECTED);
            BleConnectCallback<T> cb = c.connectCallback;
            if (cb != null) {
                cb.onConnectionChanged(c.device);
            }
            boolean discovering;
            try {
                discovering = c.gatt != null && c.gatt.discoverServices();
            } catch (SecurityException e) {
                discovering = false;
            }
            if (!discovering && connections.get(c.address) == c) {
                BleLog.e(TAG, "service discovery not started: " + c.address);
                onLinkDown(c, Ble.SERVICES_NOT_DISCOVERED);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED
                || newState == BluetoothProfile.STATE_CONNECTED) {
            onLinkDown(c, status);
        }
    }

    private void onServices(Connection c, BluetoothGatt gatt, int status) {
        if (connections.get(c.address) != c || !c.device.isConnected()) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BleLog.e(TAG, "service discovery failed: " + status);
            try {
                gatt.disconnect();
            } catch (SecurityException ignored) {
                // closed by onLinkDown
            }
            onLinkDown(c, status);
            return;
        }
        c.servicesReady = true;
        BleConnectCallback<T> cb = c.connectCallback;
        if (cb != null) {
            cb.onServicesDiscovered(c.device, gatt);
        }
        cb = c.connectCallback;
        if (cb != null && connections.get(c.address) == c) {
            cb.onReady(c.device);
        }
    }

    private void onWritten(Connection c, BluetoothGattCharacteristic ch, int status) {
        if (connections.get(c.address) == c && c.current != null && c.current.isWrite()
                && c.current.characteristic.getUuid().equals(ch.getUuid())) {
            finish(c, c.current, status);
        }
    }

    private void onDescriptorWritten(Connection c, BluetoothGattDescriptor descriptor, int status) {
        if (connections.get(c.address) == c && c.current != null && !c.current.isWrite()
                && descriptor.getCharacteristic() != null
                && c.current.characteristic.getUuid().equals(descriptor.getCharacteristic().getUuid())) {
            finish(c, c.current, status);
        }
    }

    private void onChanged(Connection c, BluetoothGattCharacteristic ch, byte[] value) {
        if (connections.get(c.address) != c) {
            return;
        }
        BleNotifyCallback<T> cb = c.notifyCallback;
        if (cb == null) {
            return;
        }
        // The characteristic object is shared, so it is given this notification's value again
        // right before the callback reads it.
        ch.setValue(value);
        cb.onChanged(c.device, ch);
    }

    // ------------------------------------------------------------------ internals

    private abstract class Op {
        final BluetoothGattCharacteristic characteristic;

        Op(BluetoothGattCharacteristic characteristic) {
            this.characteristic = characteristic;
        }

        abstract boolean isWrite();

        abstract boolean start(Connection c);

        abstract void complete(Connection c, int status);
    }

    private final class WriteOp extends Op {
        final byte[] data;
        final int writeType;
        final BleWriteCallback<T> callback;

        WriteOp(BluetoothGattCharacteristic ch, byte[] data, int writeType, BleWriteCallback<T> callback) {
            super(ch);
            this.data = data;
            this.writeType = writeType;
            this.callback = callback;
        }

        @Override
        boolean isWrite() {
            return true;
        }

        @Override
        boolean start(Connection c) {
            if (Build.VERSION.SDK_INT >= 33) {
                return c.gatt.writeCharacteristic(characteristic, data, writeType) == BluetoothStatusCodes.SUCCESS;
            }
            characteristic.setWriteType(writeType);
            characteristic.setValue(data);
            return c.gatt.writeCharacteristic(characteristic);
        }

        @Override
        void complete(Connection c, int status) {
            if (callback == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.onWriteSuccess(c.device, characteristic);
            } else {
                callback.onWriteFailed(c.device, status);
            }
        }
    }

    private final class NotifyOp extends Op {
        final boolean enable;
        final BleNotifyCallback<T> callback;

        NotifyOp(BluetoothGattCharacteristic ch, boolean enable, BleNotifyCallback<T> callback) {
            super(ch);
            this.enable = enable;
            this.callback = callback;
        }

        @Override
        boolean isWrite() {
            return false;
        }

        @Override
        boolean start(Connection c) {
            if (!c.gatt.setCharacteristicNotification(characteristic, enable)) {
                return false;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor == null) {
                // Nothing to write: the local subscription is all there is.
                handler.post(() -> finish(c, this, BluetoothGatt.GATT_SUCCESS));
                return true;
            }
            byte[] value;
            if (!enable) {
                value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            } else {
                value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            }
            if (Build.VERSION.SDK_INT >= 33) {
                return c.gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
            }
            descriptor.setValue(value);
            return c.gatt.writeDescriptor(descriptor);
        }

        @Override
        void complete(Connection c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (!enable && c.notifyCallback == callback) {
                    c.notifyCallback = null;
                }
                if (enable && callback != null) {
                    callback.onNotifySuccess(c.device);
                }
            } else {
                if (enable && c.notifyCallback == callback) {
                    c.notifyCallback = null;
                }
                if (callback != null) {
                    callback.onNotifyFailed(c.device, status);
                }
            }
        }
    }

    private final class Connection {
        final T device;
        final String address;
        final GattCallback gattCallback = new GattCallback(this);
        final ArrayDeque<Op> queue = new ArrayDeque<>();
        volatile BluetoothGatt gatt;
        volatile BleConnectCallback<T> connectCallback;
        volatile BleNotifyCallback<T> notifyCallback;
        volatile boolean servicesReady;
        boolean userDisconnect;
        boolean cancelled;
        Op current;
        Runnable connectTimeout;
        Runnable disconnectGrace;
        Runnable opTimeout;

        Connection(T device, BleConnectCallback<T> callback) {
            this.device = device;
            this.address = device.getBleAddress();
            this.connectCallback = callback;
        }
    }

    private final class GattCallback extends BluetoothGattCallback {
        private final Connection c;

        GattCallback(Connection c) {
            this.c = c;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.post(() -> onStateChange(c, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> onServices(c, gatt, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            handler.post(() -> onWritten(c, ch, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> onDescriptorWritten(c, descriptor, status));
        }

        /** Before API 33 the value is read off the characteristic. */
        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            byte[] value = ch.getValue();
            byte[] copy = value == null ? new byte[0] : value.clone();
            handler.post(() -> onChanged(c, ch, copy));
        }

        /** From API 33 the value comes as an argument (and this one is called instead of the above). */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value) {
            byte[] copy = value == null ? new byte[0] : value.clone();
            handler.post(() -> onChanged(c, ch, copy));
        }
    }
}
