// Small replacement for the Android-BLE library (cn.com.heaton.blelibrary): the entry point. Scans with
// android.bluetooth.le.BluetoothLeScanner and hands connections to BleRequestImpl (BluetoothGatt).
package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

/**
 * Process-wide BLE helper: {@code Ble.options()...create(context, callback)} once, then
 * {@code Ble.getInstance()}. Every callback is delivered on the main thread.
 */
public final class Ble<T extends BleDevice> {

    /** create() on an instance that is already initialised. */
    public static final int INIT_ALREADY = 2001;
    /** The device has no Bluetooth adapter. */
    public static final int NOT_SUPPORTED = 2005;
    /** Bluetooth is off (or the scanner is unavailable). */
    public static final int BLUETOOTH_NOT_OPEN = 2010;
    /** startScan while a scan is running. */
    public static final int SCAN_ALREADY = 2020;
    /** The platform refused to start the scan (e.g. a missing permission). */
    public static final int SCAN_REFUSED = 2021;
    /** No connection within the connect timeout. */
    public static final int CONNECT_TIMEOUT = 2031;
    /** The link went down while connecting, or connectGatt was refused. */
    public static final int CONNECT_FAILED = 2032;
    /** The maximum number of connections is reached. */
    public static final int MAX_CONNECT_NUM = 2033;
    /** Service discovery failed. */
    public static final int SERVICES_NOT_DISCOVERED = 2034;
    /** The device is not connected (or not ready). */
    public static final int NOT_CONNECTED = 2040;
    /** No suitable characteristic or descriptor on the device. */
    public static final int CHARACTERISTIC_NOT_FOUND = 2041;
    /** A GATT operation was not started or not answered in time. */
    public static final int GATT_OPERATION_FAILED = 2042;

    private static final Options OPTIONS = new Options();
    private static volatile Ble<?> instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private BluetoothAdapter adapter;
    private Options options;
    private BleRequestImpl<T> request;
    private volatile boolean initialized;

    private BleStatusCallback statusCallback;
    private BroadcastReceiver stateReceiver;

    private BleScanCallback<T> scanCallback;
    private volatile boolean scanning;
    private BluetoothLeScanner scanner;
    private ScanCallback platformScanCallback;
    private final Set<String> seenInScan = new HashSet<>();
    private Runnable scanPeriodEnd;

    private Ble() {
    }

    public interface InitCallback {
        void success();

        void failed(int failedCode);
    }

    /** The shared options; its setters return it, and create() initialises the Ble instance. */
    public static Options options() {
        return OPTIONS;
    }

    @SuppressWarnings("unchecked")
    public static <T extends BleDevice> Ble<T> getInstance() {
        if (instance == null) {
            synchronized (Ble.class) {
                if (instance == null) {
                    instance = new Ble<T>();
                }
            }
        }
        return (Ble<T>) instance;
    }

    public static final class Options {
        ScanFilter scanFilter;
        boolean logBleEnable = true;
        boolean throwBleException = false;
        boolean autoConnect = false;
        boolean ignoreRepeat = false;
        long connectTimeout = 10000L;
        int maxConnectNum = 7;
        long scanPeriod = 10000L;
        UUID uuidService;
        UUID uuidWriteCha;
        UUID uuidReadCha;

        private Options() {
        }

        public Options setScanFilter(ScanFilter filter) {
            this.scanFilter = filter;
            return this;
        }

        public Options setLogBleEnable(boolean enable) {
            this.logBleEnable = enable;
            return this;
        }

        /** With true, using Ble before create() throws IllegalStateException instead of only logging. */
        public Options setThrowBleException(boolean throwException) {
            this.throwBleException = throwException;
            return this;
        }

        /** With true, a connection lost without disconnect() is connected again. */
        public Options setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        /** With true, each address is reported once per scan. */
        public Options setIgnoreRepeat(boolean ignoreRepeat) {
            this.ignoreRepeat = ignoreRepeat;
            return this;
        }

        public Options setConnectTimeout(long millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Options setMaxConnectNum(int max) {
            this.maxConnectNum = max;
            return this;
        }

        /** A scan stops by itself after this many ms (0 or less: runs until stopScan). */
        public Options setScanPeriod(long millis) {
            this.scanPeriod = millis;
            return this;
        }

        public Options setUuidService(UUID uuid) {
            this.uuidService = uuid;
            return this;
        }

        public Options setUuidWriteCha(UUID uuid) {
            this.uuidWriteCha = uuid;
            return this;
        }

        /** The characteristic read from; also the one notified if it has the notify property. */
        public Options setUuidReadCha(UUID uuid) {
            this.uuidReadCha = uuid;
            return this;
        }

        public <T extends BleDevice> Ble<T> create(Context context, InitCallback callback) {
            Ble<T> ble = getInstance();
            ble.init(context, this, callback);
            return ble;
        }
    }

    private synchronized void init(Context ctx, Options opts, InitCallback callback) {
        if (initialized) {
            if (callback != null) {
                callback.failed(INIT_ALREADY);
            }
            return;
        }
        BleLog.enabled = opts.logBleEnable;
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        options = opts;
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (adapter == null) {
            BleLog.e("Ble", "no Bluetooth adapter on this device");
            if (callback != null) {
                callback.failed(NOT_SUPPORTED);
            }
            return;
        }
        request = new BleRequestImpl<>(context, adapter, opts, mainHandler);
        registerStateReceiver();
        initialized = true;
        if (callback != null) {
            callback.success();
        }
    }

    private void registerStateReceiver() {
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    onBluetoothSwitched(true);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    onBluetoothSwitched(false);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(stateReceiver, filter);
        }
    }

    private void onBluetoothSwitched(boolean on) {
        if (!on) {
            // The platform drops scans and links when Bluetooth goes off.
            endScan(false);
            if (request != null) {
                request.onBluetoothOff();
            }
        }
        BleStatusCallback cb = statusCallback;
        if (cb != null) {
            cb.onBluetoothStatusChanged(on);
        }
    }

    private boolean checkInitialized(String what) {
        if (initialized) {
            return true;
        }
        String msg = what + " called before Ble.options().create(...)";
        if (options != null ? options.throwBleException : OPTIONS.throwBleException) {
            throw new IllegalStateException(msg);
        }
        BleLog.e("Ble", msg);
        return false;
    }

    public BleRequestImpl<T> getBleRequest() {
        return request;
    }

    public boolean isBleEnable() {
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void setBleStatusCallback(BleStatusCallback callback) {
        this.statusCallback = callback;
    }

    // ------------------------------------------------------------------ scanning

    public void startScan(BleScanCallback<T> callback) {
        if (callback == null || !checkInitialized("startScan")) {
            return;
        }
        if (scanning) {
            post(() -> callback.onScanFailed(SCAN_ALREADY));
            return;
        }
        BluetoothLeScanner leScanner = isBleEnable() ? adapter.getBluetoothLeScanner() : null;
        if (leScanner == null) {
            post(() -> callback.onScanFailed(BLUETOOTH_NOT_OPEN));
            return;
        }
        scanner = leScanner;
        scanCallback = callback;
        scanning = true;
        seenInScan.clear();
        post(callback::onStart);
        // No filter configured: null, which the platform takes as "report everything".
        List<ScanFilter> filters = null;
        if (options.scanFilter != null) {
            filters = new ArrayList<>();
            filters.add(options.scanFilter);
        }
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        platformScanCallback = new PlatformScanCallback(callback);
        try {
            leScanner.startScan(filters, settings, platformScanCallback);
        } catch (RuntimeException e) { // SecurityException without the scan permission
            BleLog.e("Ble", "startScan refused: " + e);
            scanning = false;
            scanCallback = null;
            platformScanCallback = null;
            post(() -> callback.onScanFailed(SCAN_REFUSED));
            return;
        }
        if (scanning && options.scanPeriod > 0) {
            scanPeriodEnd = this::stopScan;
            mainHandler.postDelayed(scanPeriodEnd, options.scanPeriod);
        }
    }

    public void stopScan() {
        endScan(true);
    }

    public boolean isScanning() {
        return scanning;
    }

    private void endScan(boolean callPlatform) {
        if (!scanning) {
            return;
        }
        scanning = false;
        if (scanPeriodEnd != null) {
            mainHandler.removeCallbacks(scanPeriodEnd);
            scanPeriodEnd = null;
        }
        if (callPlatform && scanner != null && platformScanCallback != null) {
            try {
                scanner.stopScan(platformScanCallback);
            } catch (RuntimeException e) {
                BleLog.e("Ble", "stopScan: " + e);
            }
        }
        platformScanCallback = null;
        BleScanCallback<T> cb = scanCallback;
        scanCallback = null;
        if (cb != null) {
            post(cb::onStop);
        }
    }

    private final class PlatformScanCallback extends ScanCallback {
        private final BleScanCallback<T> target;

        PlatformScanCallback(BleScanCallback<T> target) {
            this.target = target;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            post(() -> deliver(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            List<ScanResult> copy = new ArrayList<>(results);
            post(() -> {
                for (ScanResult r : copy) {
                    deliver(r);
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            post(() -> {
                if (scanCallback != target) {
                    return;
                }
                scanning = false;
                scanCallback = null;
                platformScanCallback = null;
                if (scanPeriodEnd != null) {
                    mainHandler.removeCallbacks(scanPeriodEnd);
                    scanPeriodEnd = null;
                }
                target.onScanFailed(errorCode);
            });
        }

        private void deliver(ScanResult result) {
            // Results queued before stopScan or cancelCallback are dropped.
            if (!scanning || scanCallback != target || request == null) {
                return;
            }
            BluetoothDevice remote = result.getDevice();
            String address = remote.getAddress();
            if (options.ignoreRepeat && !seenInScan.add(address)) {
                return;
            }
            ScanRecord record = result.getScanRecord();
            String name = null;
            try {
                name = remote.getName();
            } catch (SecurityException ignored) {
                // No BLUETOOTH_CONNECT: fall back to the advertised name.
            }
            if (name == null && record != null) {
                name = record.getDeviceName();
            }
            T device = request.deviceFor(address, name);
            target.onLeScan(device, result.getRssi(), record != null ? record.getBytes() : null);
        }
    }

    // ------------------------------------------------------------------ connections

    public void connect(T device, BleConnectCallback<T> callback) {
        if (checkInitialized("connect")) {
            request.connect(device, callback);
        }
    }

    public void disconnect(T device) {
        disconnect(device, null);
    }

    public void disconnect(T device, BleConnectCallback<T> callback) {
        if (request != null) {
            request.disconnect(device, callback);
        }
    }

    public void disconnectAll() {
        if (request != null) {
            request.disconnectAll();
        }
    }

    public void cancelConnecting(T device) {
        if (request != null) {
            request.cancelConnecting(device);
        }
    }

    public List<T> getConnectedDevices() {
        return request != null ? request.getConnectedDevices() : new ArrayList<>();
    }

    public void enableNotify(T device, boolean enable, BleNotifyCallback<T> callback) {
        if (checkInitialized("enableNotify")) {
            request.enableNotify(device, enable, callback);
        }
    }

    /** Queues a write on the configured write characteristic; false when it cannot be queued. */
    public boolean write(T device, byte[] data, BleWriteCallback<T> callback) {
        return request != null && request.write(device, data, callback);
    }

    /** Stops delivering events to a scan, connect or notify callback handed in earlier. */
    public void cancelCallback(Object callback) {
        if (callback == null) {
            return;
        }
        if (callback == scanCallback) {
            scanCallback = null; // results are dropped; the scan itself runs until stopScan
        }
        if (request != null) {
            request.cancelCallback(callback);
        }
    }

    /** Stops the scan, closes every link and forgets the callbacks; create() may be called again. */
    public synchronized void released() {
        endScan(true);
        if (request != null) {
            request.release();
            request = null;
        }
        if (stateReceiver != null) {
            try {
                context.unregisterReceiver(stateReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            stateReceiver = null;
        }
        statusCallback = null;
        initialized = false;
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
