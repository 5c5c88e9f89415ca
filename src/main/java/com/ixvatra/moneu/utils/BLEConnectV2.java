/*
 * Manages up to two BLE links, a primary and a secondary device, on one shared Ble instance. Each
 * connection request gets a positive id, waits for any old link to go, and scans for a device
 * whose name matches the product's regex. It then connects, checks the FFE0 service and its
 * FFE1/FFE2 characteristics, and enables notifications; only then does it report CONNECTED to
 * GlobalBleStatusManager. Stale callbacks and timers are dropped by comparing captured request
 * ids, GATT session ids and scan generations with the current fields. Commands pass through
 * sendCommandToDevice, which appends a checksum, can block or defer writes during pauses or an
 * audio-control claim, and writes pause frames with confirmation and retries.
 */
package com.ixvatra.moneu.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.utils.ByteUtils;
import cn.com.heaton.blelibrary.ble.utils.UuidUtils;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.ControlModelCommand;
import com.ixvatra.moneu.data.Product;
import com.ixvatra.moneu.data.ProductFuncData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BLEConnectV2 {

    /**
     * Returns the single instance created when InstanceHolder is first loaded; the JVM initialises
     * the holder class only once, so no locking is needed here.
     */
    public static BLEConnectV2 getInstance() {
        return InstanceHolder.get();
    }

    public static class InstanceHolder {
        private static final BLEConnectV2 INSTANCE = new BLEConnectV2();
        private InstanceHolder() {}
        public static BLEConnectV2 get() {
            return INSTANCE;
        }
    }

    /**
     * Intervals in milliseconds that getRandomValue picks from when isRandom is set; one is chosen
     * on each loop tick in sendLooperCommand.
     */
    private static final int[] COMMAND_INTERVALS = {500, 1000, 2000, 3000, 5000, 4000, 800, 6000};
    /**
     * How long a pause write that started on a with-response characteristic waits for
     * onWriteSuccess before writePauseWithConfirmation tries again.
     */
    private static final long PAUSE_WRITE_CONFIRM_TIMEOUT_MS = 600L;
    /**
     * Attempts per pause frame: with-response writes give up after the third unconfirmed try, and
     * no-response writes are sent three times before counting as done.
     */
    private static final int PAUSE_WRITE_MAX_ATTEMPTS = 3;
    /**
     * Delay before retrying a pause write that could not be queued or that reported onWriteFailed.
     */
    private static final long PAUSE_WRITE_RETRY_DELAY_MS = 80L;
    /**
     * Together with DISCONNECT_MAX_POLLS this gives about 50 × 100 ms = 5 s for an old GATT link
     * to leave the connected list before the new request fails.
     */
    private static final long DISCONNECT_POLL_DELAY_MS = 100L;
    private static final int DISCONNECT_MAX_POLLS = 50;
    /**
     * Delay between a lost or failed connection and the automatic retry, which then runs under a
     * new request id.
     */
    private static final long RECONNECT_DELAY_MS = 800L;
    /**
     * Pause between a scan pass that timed out and the start of the next pass.
     */
    private static final long SCAN_RESTART_DELAY_MS = 600L;
    /**
     * Scan passes per request while no reconnect address is remembered; the pass counters are
     * compared with it after each scan timeout.
     */
    private static final int SCAN_MAX_PASSES = 2;
    /**
     * Delay given to the shared scanner before a scan starts, both for a fresh request and after
     * stopping a scan that was still running.
     */
    private static final long SCANNER_RELEASE_DELAY_MS = 250L;
    /**
     * A request fails once it has found the scanner busy more than this many times, so the ninth
     * busy check ends it.
     */
    private static final int SCANNER_BUSY_MAX_RETRIES = 8;

    /**
     * Which side's scan currently holds the shared scanner; each onLeScan ignores results unless
     * its own side is the owner.
     */
    public enum ScanOwner { NONE, PRIMARY, SECONDARY }

    /**
     * Result callback for pause, disconnect and audio-claim operations; success is false whenever
     * the requested effect could not be fully confirmed.
     */
    public interface PauseAllCompletion {
        void onComplete(boolean success);
    }

    /**
     * A non-pause command held back while a pause sequence blocks its target; finishPauseSequence
     * sends these only after a successful pause.
     */
    public static final class DeferredCommand {
        final BleDevice device;
        final String command;

        public DeferredCommand(BleDevice device, String command) {
            this.device = device;
            this.command = command;
        }
    }

    /**
     * acknowledged means the pause finished while the caller still owned audio control at the
     * expected address; pauseSent also requires that no pause frame in the sequence went out
     * without write response.
     */
    public interface AudioStopCompletion {
        void onComplete(boolean acknowledged, boolean pauseSent);
    }

    /**
     * Per-step and per-sequence result inside the pause machinery; true means the write, or every
     * write of the sequence, was confirmed.
     */
    public interface PauseSequenceCompletion {
        void onComplete(boolean success);
    }

    private static final String TAG = "BLEConnect";
    /**
     * Length of one scan pass before onPrimaryScanTimeout or onSecondaryScanTimeout stops the
     * scanner.
     */
    private static final long SCAN_TIMEOUT = 10000L;

    /**
     * Timers, retries, scan starts and command loops are all posted here, so they run on the main
     * thread and release() can drop them with one removeCallbacksAndMessages call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Application context kept from the last connectPrimary; it is null before the first request
     * and after release(), and several guards return early on null.
     */
    private Context mContext;


    private Ble ble;
    /**
     * currentDevice and secondaryDevice are set only once notifications are enabled, in
     * markPrimaryReady and markSecondaryReady; the connecting fields hold the device between a
     * scan match and that point.
     */
    private BleDevice currentDevice;
    private BleDevice primaryConnectingDevice;
    private BleDevice secondaryDevice;
    private BleDevice secondaryConnectingDevice;
    /**
     * product and secondaryProduct describe the device in use, while the target fields hold what
     * the current request is looking for; a scan start copies the target into the in-use field.
     */
    private Product product;
    private Product primaryTargetProduct;
    private Product secondaryProduct;
    private Product secondaryTargetProduct;
    /**
     * Set from the target product's name regex; its characters at index 2 and 3 prefix the command
     * sent after notifications are enabled.
     */
    private String nameIndex;
    private String secondaryNameIndex;
    /**
     * When true, each loop tick replaces characters 24–25 of the command with a random number and
     * waits a random interval.
     */
    private boolean isRandom;
    private int continueGotime = 0;

    // 存储每个通道的命令和取值数
    private final Map<String, List<ControlModelCommand>> channelCommands = new ConcurrentHashMap<>();
    private final Map<String, Integer> channelCounts = new ConcurrentHashMap<>();
    /**
     * Loop runnable per channel key; keys are bare funcCodes for the primary and "secondary:" plus
     * funcCode for the secondary, which is how the stop helpers tell the sides apart.
     */
    private final Map<String, Runnable> channelRunnables = new ConcurrentHashMap<>();

    /**
     * Set once the Ble init callback has succeeded; scans and connects are not started before it.
     */
    private boolean isInited = false;
    /**
     * Stops ensureBleInitialized from calling create a second time while the first init is still
     * pending.
     */
    private boolean isInitializing = false;
    /**
     * Phases used here are IDLE, INITIALIZING, DISCONNECTING, SCANNING, CONNECTING, CONNECTED and
     * FAILED; callbacks act only when their side is in the phase they expect.
     */
    private GlobalBleStatusManager.ConnectionPhase primaryPhase =
            GlobalBleStatusManager.ConnectionPhase.IDLE;
    private GlobalBleStatusManager.ConnectionPhase secondaryPhase =
            GlobalBleStatusManager.ConnectionPhase.IDLE;
    private ScanOwner scanOwner = ScanOwner.NONE;
    /**
     * Id of the latest primary request from nextRequestId; queued work captures the id and quits
     * when it no longer matches.
     */
    private long primaryRequestId;
    private long secondaryRequestId;
    /**
     * Counter behind nextRequestId, shared by both sides so every id is unique across them.
     */
    private long requestSequence;
    /**
     * Id of the request whose GATT connection is live; set on a scan match and reset to 0 on
     * disconnect, release or Bluetooth off, so callbacks bound to an older connection are ignored.
     */
    private long primaryGattRequestId;
    private long secondaryGattRequestId;
    /**
     * Bumped whenever scanning for a side is restarted or abandoned; posted scan-start and
     * scan-timeout runnables carry the value they were created with and do nothing once it has
     * changed.
     */
    private int primaryScanGeneration;
    private int secondaryScanGeneration;
    /**
     * Scan passes already started in this request; begin*Request resets them to 0.
     */
    private int primaryScanPass;
    private int secondaryScanPass;
    /**
     * Times the scanner was found busy during this request.
     */
    private int primaryScannerBusyRetry;
    private int secondaryScannerBusyRetry;
    /**
     * Handles kept so pending runnables can be removed again; the cancel helpers remove them from
     * mainHandler.
     */
    private Runnable primaryScanStartRunnable;
    private Runnable secondaryScanStartRunnable;
    private Runnable primaryScanTimeoutRunnable;
    private Runnable secondaryScanTimeoutRunnable;
    private Runnable primaryReadyTimeout;
    private Runnable secondaryReadyTimeout;
    private Runnable primaryDisconnectWaitRunnable;
    private Runnable secondaryDisconnectWaitRunnable;
    private Runnable primaryReconnectRunnable;
    private Runnable primaryReconnectDeadline;
    private Runnable secondaryReconnectRunnable;
    private Runnable secondaryReconnectDeadline;
    /**
     * Cleared by the pause-and-disconnect calls so a deliberate disconnect does not trigger an
     * automatic reconnect; begin*Request sets it again.
     */
    private boolean primaryReconnectAllowed = true;
    private boolean secondaryReconnectAllowed = true;
    /**
     * Ensures the success analytics event is sent once per primary request, even if
     * markPrimaryReady accepts a device again.
     */
    private boolean analyticsConnectionSuccessTracked;
    /**
     * Reconnect windows consulted through canRetry and takeAttempt before a reconnect is scheduled
     * or run; their address field also decides whether extra scan passes are allowed.
     */
    private final BleReconnectWindow primaryReconnect = new BleReconnectWindow();
    private final BleReconnectWindow secondaryReconnect = new BleReconnectWindow();
    private final Random random = new Random();

    /**
     * Latest write token per writeKey; a pause write, its retries and its callbacks carry their
     * token and stop as soon as a newer write for the same key replaces it.
     */
    private final Map<String, Object> pauseWriteTokens = new ConcurrentHashMap<>();
    /**
     * Pending retry runnable per writeKey, at most one, so a new retry or a confirmation can
     * remove the previous one.
     */
    private final Map<String, Runnable> pauseRetryRunnables = new ConcurrentHashMap<>();
    /**
     * Blocked non-pause commands keyed by writeKey; a later command for the same device and
     * function overwrites the earlier one while keeping its place in the order. Access is
     * synchronized on the map.
     */
    private final Map<String, DeferredCommand> deferredCommands = new LinkedHashMap<>();
    /**
     * Callbacks run by finishPauseSequence when the current pause sequence ends;
     * pauseAndDisconnectPrimary adds one here.
     */
    private final List<PauseAllCompletion> pauseObservers = new ArrayList<>();
    /**
     * Addresses whose connection attempt was given up; callbacks for them are ignored until the
     * device reports being neither connected nor connecting.
     */
    private final Set<String> abandonedConnectionAddresses = ConcurrentHashMap.newKeySet();
    /**
     * True from the start of a pause sequence until finishPauseSequence; while set, new pause
     * requests merge into it and ordinary writes may be blocked or deferred.
     */
    private volatile boolean pauseSequenceActive;
    /**
     * Whether the running pause sequence also covers the secondary, which decides both its second
     * stage and which writes shouldBlockCommandDuringPause blocks.
     */
    private volatile boolean pauseSequenceIncludesSecondary;
    /**
     * Starts true for each sequence and is cleared when any pause frame goes out without write
     * response; onPauseAudioControl reports it as pauseSent.
     */
    private boolean pauseSequenceAcknowledged;
    /**
     * Completion to run when the active pause sequence ends; it can be a chain of several callers'
     * completions.
     */
    private PauseAllCompletion pendingAfterPauseCompletion;
    /**
     * True while the secondary is paused before a disconnect; it blocks other writes to the
     * secondary and rejects new secondary connect and disconnect calls.
     */
    private boolean secondaryDisconnectPauseInFlight;
    private PauseAllCompletion secondaryDisconnectCompletion;
    /**
     * Set when the primary pause stage ends while the secondary disconnect pause is still running,
     * so the whole sequence ends only with the secondary result.
     */
    private PauseSequenceCompletion secondaryDisconnectPauseObserver;
    /**
     * Secondary pause-and-disconnect task held back while a pause sequence is active;
     * finishPauseSequence runs it.
     */
    private Runnable pendingSecondaryDisconnect;
    private boolean primaryDisconnectPauseInFlight;
    /**
     * Address being deliberately disconnected; disconnect callbacks for it are not treated as a
     * lost connection, and preparePrimaryConnection waits for it to leave the connected list.
     */
    private String primaryDisconnectingAddress;
    private String secondaryDisconnectingAddress;
    /**
     * Caller object that has claimed the primary for audio control; compared by identity, and
     * while set only audio-control and pause writes reach the primary.
     */
    private volatile Object audioControlOwner;
    private String audioControlAddress;

    private BLEConnectV2() {
    }

    /**
     * Scan callback used only for secondary scans; the first device passing every check ends the
     * scan and starts a GATT connection for the captured request id.
     */
    private final BleScanCallback<BleDevice> secondaryScanCallback =
            new BleScanCallback<BleDevice>() {
                @Override
                public void onScanFailed(int errorCode) {
                    long requestId = secondaryRequestId;
                    // The scan has stopped either way, so the shared scanner's owner is cleared
                    // even when the failure belongs to an outdated request.
                    scanOwner = ScanOwner.NONE;
                    if (!isCurrentSecondaryRequest(requestId)
                            || secondaryPhase != GlobalBleStatusManager.ConnectionPhase.SCANNING) {
                        return;
                    }
                    failSecondaryRequest(mContext.getString(
                            R.string.localized_ble_scan_failed_code, errorCode));
                }

                @Override
                public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
                    long requestId = secondaryRequestId;
                    // Results are dropped unless this exact request still owns a secondary scan,
                    // and the primary's device is excluded so one peripheral is never taken by
                    // both sides.
                    if (!isCurrentSecondaryRequest(requestId)
                            || scanOwner != ScanOwner.SECONDARY
                            || secondaryPhase
                            != GlobalBleStatusManager.ConnectionPhase.SCANNING
                            || !isValidProduct(secondaryTargetProduct)
                            || ble == null
                            || device == null
                            || isAbandonedDevice(device)
                            || isSameBleDevice(device, currentDevice)) {
                        return;
                    }
                    String name = device.getBleName();
                    if (TextUtils.isEmpty(name)
                            || !name.matches(secondaryTargetProduct.getBlueToothNameRegex())) {
                        return;
                    }
                    // The scanner is shared, so it is stopped before connecting; copying the
                    // request id into secondaryGattRequestId lets callbacks from this connection
                    // pass isCurrent.
                    stopScanner();
                    secondaryPhase = GlobalBleStatusManager.ConnectionPhase.CONNECTING;
                    secondaryConnectingDevice = device;
                    secondaryProduct = secondaryTargetProduct;
                    secondaryGattRequestId = requestId;
                    cancelSecondaryScanCallbacks();
                    notifySecondaryConnectionState(false, mContext.getString(
                                    R.string.ble_connecting), secondaryPhase, requestId,
                            secondaryProduct);
                    ble.connect(device, connectionCallbackForRequest(true, requestId));
                    // Limit for a connection that never becomes ready: after 10 s, if this request
                    // is still CONNECTING, the device is disconnected and the request failed,
                    // which may schedule a reconnect.
                    secondaryReadyTimeout = () -> {
                        if (secondaryRequestId != requestId
                                || secondaryPhase
                                != GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
                            return;
                        }
                        if (ble != null
                                && secondaryConnectingDevice != null) {
                            ble.disconnect(secondaryConnectingDevice,
                                    connectionCallbackForRequest(true, requestId));
                        }
                        String message = mContext.getString(
                                R.string.localized_ble_connect_failed_code, -1);
                        failSecondaryRequest(message);
                    };
                    mainHandler.postDelayed(secondaryReadyTimeout, 10000L);
                }
            };

    /**
     * Primary counterpart of secondaryScanCallback; it also passes failure codes such as
     * "scan_failed_" plus the error code to failPrimaryRequest.
     */
    private final BleScanCallback<BleDevice> scanCallback = new BleScanCallback<BleDevice>() {
        @Override
        public void onScanFailed(int errorCode) {
            long requestId = primaryRequestId;
            scanOwner = ScanOwner.NONE;
            if (!isCurrentPrimaryRequest(requestId)
                    || primaryPhase != GlobalBleStatusManager.ConnectionPhase.SCANNING) {
                return;
            }
            failPrimaryRequest(mContext.getString(R.string.localized_ble_scan_failed_code, errorCode),
                    "scan_failed_" + errorCode);
        }

        @Override
        public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
            long requestId = primaryRequestId;
            // Same checks as the secondary side, except that it excludes the device already held
            // as secondary.
            if (!isCurrentPrimaryRequest(requestId)
                    || scanOwner != ScanOwner.PRIMARY
                    || primaryPhase != GlobalBleStatusManager.ConnectionPhase.SCANNING
                    || !isValidProduct(primaryTargetProduct)
                    || ble == null
                    || device == null
                    || isAbandonedDevice(device)
                    || isSameBleDevice(device, secondaryDevice)) {
                return;
            }
            String name = device.getBleName();
            if (TextUtils.isEmpty(name)
                    || !name.matches(primaryTargetProduct.getBlueToothNameRegex())) {
                return;
            }
            stopScanner();
            primaryPhase = GlobalBleStatusManager.ConnectionPhase.CONNECTING;
            primaryConnectingDevice = device;
            product = primaryTargetProduct;
            primaryGattRequestId = requestId;
            cancelPrimaryScanCallbacks();
            notifyConnectionState(false, mContext.getString(R.string.ble_connecting), primaryPhase,
                    requestId, product);
            ble.connect(device, connectionCallbackForRequest(false, requestId));
            // Same 10 s readiness limit as the secondary; its failure code is "connect_timeout".
            primaryReadyTimeout = () -> {
                if (primaryRequestId != requestId
                        || primaryPhase != GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
                    return;
                }
                if (ble != null && primaryConnectingDevice != null) {
                    ble.disconnect(primaryConnectingDevice,
                            connectionCallbackForRequest(false, requestId));
                }
                String message = mContext.getString(R.string.localized_ble_connect_failed_code, -1);
                failPrimaryRequest(message, "connect_timeout");
            };
            mainHandler.postDelayed(primaryReadyTimeout, 10000L);
        }
    };

    /**
     * Shared handler for connection events; connectionCallbackForRequest forwards to it only for
     * the current GATT session, and direct disconnect calls pass it as well.
     */
    private final BleConnectCallback<BleDevice> connectCallback = new BleConnectCallback<BleDevice>() {
        @Override
        public void onConnectionChanged(BleDevice device) {
            if (device == null) {
                return;
            }
            // An abandoned device is forgotten once it is fully down, so a later attempt on the
            // same address is handled normally again.
            if (isAbandonedDevice(device)) {
                if (!device.isConnected() && !device.isConnecting()) {
                    abandonedConnectionAddresses.remove(device.getBleAddress());
                }
                return;
            }
            // Only disconnection matters here; becoming ready is handled through onReady and the
            // notify callbacks.
            if (device.isConnected() || device.isConnecting()) {
                return;
            }
            if (isPrimaryCallbackDevice(device)) {
                // A disconnect this class started itself is expected and needs no reaction.
                if (TextUtils.equals(device.getBleAddress(), primaryDisconnectingAddress)) {
                    return;
                }
                // Dropped before becoming ready: the request fails, which may turn into a
                // scheduled reconnect instead of a visible failure.
                if (primaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
                    failPrimaryRequest(mContext.getString(
                            R.string.localized_ble_connect_failed_code, -1), "disconnected");
                    return;
                }
                // Lost after being ready: this side's loops stop, listeners hear of the disconnect
                // with the product that was lost, and a reconnect is scheduled unless the
                // disconnect was requested.
                if (primaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTED) {
                    Product lostProduct = product;
                    primaryGattRequestId = 0L;
                    stopPrimaryLooperCommands();
                    currentDevice = null;
                    primaryPhase = GlobalBleStatusManager.ConnectionPhase.IDLE;
                    notifyConnectionState(false, mContext.getString(R.string.ble_disconnected),
                            primaryPhase, primaryRequestId, lostProduct);
                    if (primaryReconnectAllowed) {
                        schedulePrimaryReconnect(lostProduct, primaryRequestId);
                    }
                }
                return;
            }
            if (isSecondaryCallbackDevice(device)) {
                if (TextUtils.equals(device.getBleAddress(), secondaryDisconnectingAddress)) {
                    return;
                }
                if (secondaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
                    failSecondaryRequest(mContext.getString(
                            R.string.localized_ble_connect_failed_code, -1));
                    return;
                }
                if (secondaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTED) {
                    Product lostProduct = secondaryProduct;
                    secondaryGattRequestId = 0L;
                    stopSecondaryLooperCommands();
                    secondaryDevice = null;
                    secondaryPhase = GlobalBleStatusManager.ConnectionPhase.IDLE;
                    notifySecondaryConnectionState(false, mContext.getString(R.string.ble_disconnected),
                            secondaryPhase, secondaryRequestId, lostProduct);
                    if (secondaryReconnectAllowed) {
                        scheduleSecondaryReconnect(lostProduct, secondaryRequestId);
                    }
                }
            }
        }

        // Acts only for a side still CONNECTING, so a late failure after the device became ready
        // changes nothing.
        @Override
        public void onConnectFailed(BleDevice device, int errorCode) {
            if (device == null || isAbandonedDevice(device)) {
                return;
            }
            if (isPrimaryCallbackDevice(device)
                    && primaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
                failPrimaryRequest(mContext.getString(
                        R.string.localized_ble_connect_failed_code, errorCode), "connect_" + errorCode);
            } else if (isSecondaryCallbackDevice(device)
                    && secondaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
                failSecondaryRequest(mContext.getString(
                        R.string.localized_ble_connect_failed_code, errorCode));
            }
        }

        @Override
        public void onServicesDiscovered(BleDevice device, BluetoothGatt gatt) {
            String error = validateGattServices(gatt);
            // Null means the service and both characteristics exist; the connection then waits for
            // onReady.
            if (error == null) {
                return;
            }
            if (isPrimaryCallbackDevice(device)
                    && primaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
                failPrimaryRequest(error, "service_not_found");
            } else if (isSecondaryCallbackDevice(device)
                    && secondaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
                failSecondaryRequest(error);
            }
        }

        // Ready means GATT is usable; the link counts as established only after notifications
        // succeed in enableNotify or enableSecondaryNotify.
        @Override
        public void onReady(BleDevice device) {
            if (isPrimaryCallbackDevice(device)
                    && primaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
                enableNotify(device);
            } else if (isSecondaryCallbackDevice(device)
                    && secondaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
                enableSecondaryNotify(device);
            }
        }
    };

    /**
     * Receives Bluetooth on/off changes once registered in completeBleInitialization.
     */
    private final BleStatusCallback statusCallback = this::onBluetoothStateChanged;

    /**
     * Claims the primary for one owner. It refuses with false if a primary disconnect pause is in
     * flight, a claim is already held, or expectedAddress is empty or not the connected primary's
     * address. Otherwise the claim is set first and a primary-only pause runs; the result is true
     * only if the claim and address still hold when the pause ends. The claim stays set even when
     * the result is false.
     */
    public void beginAudioControl(Object owner, String expectedAddress,
                                  PauseAllCompletion completion) {
        runOnMain(() -> {
            if (primaryDisconnectPauseInFlight || owner == null || audioControlOwner != null
                    || TextUtils.isEmpty(expectedAddress)
                    || !TextUtils.equals(expectedAddress, getPrimaryConnectionAddress())) {
                completion.onComplete(false);
                return;
            }
            audioControlOwner = owner;
            audioControlAddress = expectedAddress;
            stopAndPauseConnectedDevicesOnMain(false, success -> completion.onComplete(
                    success && audioControlOwner == owner
                            && TextUtils.equals(expectedAddress, getPrimaryConnectionAddress())));
        });
    }

    /**
     * Fire-and-forget form; the pause still runs before the link is dropped.
     */
    public void disconnectPrimary() {
        pauseAndDisconnectPrimary(success -> { });
    }

    public void disconnectSecondary() {
        pauseAndDisconnectSecondary(success -> { });
    }

    /**
     * Enables notifications on the primary device just connected; the GATT session id is captured
     * now so data and results from an older session are discarded.
     */
    public void enableNotify(BleDevice device) {
        if (ble == null) return;
        long sessionId = primaryGattRequestId;
        ble.enableNotify(device, true, new BleNotifyCallback<BleDevice>() {
            @Override
            public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
                if (sessionId != primaryGattRequestId
                        || !isSameBleDevice(device, currentDevice)) {
                    return;
                }
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                byte[] updatedValue = characteristic.getValue();
                if (updatedValue == null || updatedValue.length <= 0) {
                    return;
                }
                try {
                    // A 12-hex-digit (6-byte) value is reported as data: bytes2HexStr swaps each
                    // byte's digits, so reversing the whole string restores digit order with the
                    // bytes reversed, e.g. 12 34 → "2143" → "3412".
                    String hexStr = bytes2HexStr(updatedValue);
                    if (hexStr.length() == 12) {
                        String inverted = new StringBuilder(hexStr).reverse().toString();
                        notifyDataReceived("0" + "%", 0, device.getBleName(), true, inverted);
                    } else {
                        // Any other length is a battery report taken from the first byte, e.g. a
                        // first byte of 4b gives 75%.
                        String hexStr2 = ByteUtils.bytes2HexStr(updatedValue);
                        int batteryPercent = Integer.decode("0x" + hexStr2.substring(0, 2));
                        notifyDataReceived(batteryPercent + "%", batteryPercent, device.getBleName(), false, "");
                    }
                } catch (Exception e) {
                    // ignore malformed packet
                }
            }

            @Override
            public void onNotifyFailed(BleDevice device, int errorCode) {
                // Only the connection still being set up is failed; failures for an older session
                // or another device are ignored.
                if (sessionId != primaryGattRequestId
                        || !isSameBleDevice(device, primaryConnectingDevice)) {
                    return;
                }
                String message = mContext.getString(R.string.localized_ble_connect_failed_code, errorCode);
                failPrimaryRequest(message, "notify_" + errorCode);
                if (ble != null) {
                    ble.disconnect(device, connectCallback);
                }
            }

            @Override
            public void onNotifySuccess(BleDevice device) {
                if (sessionId != primaryGattRequestId) {
                    return;
                }
                super.onNotifySuccess(device);
                BleLog.e(TAG, "Notify enabled: " + device.getBleName());
                // markPrimaryReady accepts only the device still CONNECTING, so a repeated success
                // cannot announce the connection twice.
                if (!markPrimaryReady(device)) return;
                if(TextUtils.isEmpty(nameIndex) || nameIndex.length() < 4){
                    Log.w(TAG, "Skip notify init command: invalid nameIndex");
                    return;
                }
                // Needs at least four characters; e.g. a nameIndex starting "ABCD" sends
                // "CDAC0000", with the checksum added on write.
                String cmd = nameIndex.substring(2, 4) + "AC0000";
                sendCommandToDevice(device,cmd);
            }
        });
    }

    /**
     * Pauses as pauseAudioControl does and then releases the claim, but only when the pause was
     * acknowledged and the caller is still the owner; otherwise the claim is left as it is.
     */
    public void endAudioControl(Object owner, AudioStopCompletion completion) {
        pauseAudioControl(owner, (acknowledged, pauseSent) -> {
            if (acknowledged && audioControlOwner == owner) {
                audioControlOwner = null;
                audioControlAddress = null;
            }
            completion.onComplete(acknowledged, pauseSent);
        });
    }

    public Ble getBle() {
        return ble;
    }

    /**
     * Returns the library's connected list, or a new empty list before init and after release.
     */
    public List<BleDevice> getConnectDevices() {
        if (ble != null) {
            return ble.getConnectedDevices();
        }
        return new ArrayList<>();
    }
    /**
     * Lists the products whose side is fully connected, primary first.
     */
    public List<Product> getConnectedProducts() {
        List<Product> result = new ArrayList<>();
        if (isConnected() && product != null) result.add(product);
        if (isSecondaryConnected() && secondaryProduct != null) result.add(secondaryProduct);
        return result;
    }

    /**
     * Returns the primary product's stored pause command, or an empty string when no product is
     * set.
     */
    public String getPauseCommand() {
        Product currentProduct = product;
        if (currentProduct != null) {
            return currentProduct.getPauseCommand();
        }
        return "";
    }

    /**
     * Builds the primary's pause frame for one function code through getPauseCommandForProduct.
     */
    public String getPauseCommandByFuncCode(String funcCode) {
        return getPauseCommandForProduct(product, funcCode);
    }

    /**
     * Empty unless the primary is CONNECTED and its device reports connected, so address
     * comparisons against it fail while the link is not up.
     */
    public String getPrimaryConnectionAddress() {
        BleDevice stableDevice = resolvePrimaryDevice();
        return stableDevice == null ? "" : stableDevice.getBleAddress();
    }

    public Product getPrimaryProduct() {
        return product;
    }

    // 获取随机值，value：随机值数组 返回值为随机数组元素
    public int getRandomValue(int[] intervals) {
        // Returns 0 for a null or empty array; otherwise each element is equally likely.
        if (intervals == null || intervals.length == 0) {
            return 0;
        }
        int r = random.nextInt(intervals.length);
        return intervals[r];
    }

    /**
     * Builds length random hex digits in upper case, e.g. length 4 could give "3F0A"; a length of
     * zero or less gives an empty string.
     */
    public String getSN(int length) {
        if (length <= 0) return "";
        StringBuilder sn = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sn.append(Integer.toHexString(random.nextInt(16)));
        }
        return sn.toString().toUpperCase();
    }

    public Product getSecondaryProduct() {
        return secondaryProduct;
    }

    //获取四位的频率值的16进制
    public String intToHexString(int frequency) {
        // Pads on the left only, e.g. 255 → "ff" → "00ff"; values above 0xffff and negative values
        // come out longer than four digits.
        String hexString = Integer.toHexString(frequency);
        // 高位补齐为4位
        while (hexString.length() < 4) {
            hexString = "0" + hexString;
        }
        return hexString;
    }

    public boolean isAudioControlOwned() {
        return audioControlOwner != null;
    }

    public boolean isBleEnabled() {
        return ble != null && ble.isBleEnable();
    }

    /**
     * Requires both the CONNECTED phase and the device's own connected flag, so it turns false as
     * soon as the device drops, before callbacks update the phase.
     */
    public boolean isConnected() {
        return primaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTED
                && currentDevice != null
                && currentDevice.isConnected();
    }

    public boolean isSecondaryConnected() {
        return secondaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTED
                && secondaryDevice != null
                && secondaryDevice.isConnected();
    }

    /**
     * True after a successful BLE init and until release().
     */
    public boolean isSessionReady() {
        return ble != null && isInited && mContext != null;
    }

    public boolean ownsAudioControl(Object owner) {
        return owner != null && audioControlOwner == owner;
    }

    /**
     * Stops primary reconnects, then pauses and disconnects. A second call while the first is
     * pending gets false. When the primary is not fully connected it disconnects at once under a
     * new request id and reports true. Otherwise primary loops stop, an observer joins the pause
     * sequence, starting one if none runs, and finishPrimaryDisconnect decides once the sequence
     * ends.
     */
    public void pauseAndDisconnectPrimary(PauseAllCompletion completion) {
        runOnMain(() -> {
            primaryReconnectAllowed = false;
            cancelPrimaryReconnect();
            if (primaryDisconnectPauseInFlight) {
                completion.onComplete(false);
                return;
            }
            if (!isConnected()) {
                disconnectPrimaryInternal(nextRequestId());
                completion.onComplete(true);
                return;
            }

            BleDevice target = currentDevice;
            long targetRequestId = primaryRequestId;
            // Blocks ordinary primary writes and new connectPrimary calls until
            // finishPrimaryDisconnect clears it.
            primaryDisconnectPauseInFlight = true;
            stopPrimaryLooperCommands();
            pauseObservers.add(success ->
                    finishPrimaryDisconnect(target, targetRequestId, completion, success));
            // An observer added while a sequence runs is notified when that sequence ends, so no
            // second sequence is started.
            if (!pauseSequenceActive) {
                stopAndPauseConnectedDevicesOnMain(false, null);
            }
        });
    }

    /**
     * Secondary counterpart; the pause runs as its own sequence or waits for the active one to
     * end, and the disconnect happens in finishSecondaryDisconnectPause only after every pause
     * write is confirmed.
     */
    public void pauseAndDisconnectSecondary(PauseAllCompletion completion) {
        runOnMain(() -> {
            secondaryReconnectAllowed = false;
            cancelSecondaryReconnect();
            if (secondaryDisconnectPauseInFlight) {
                completion.onComplete(false);
                return;
            }
            if (!isSecondaryConnected()) {
                disconnectSecondaryInternal(nextRequestId());
                completion.onComplete(true);
                return;
            }

            BleDevice target = secondaryDevice;
            long requestId = secondaryRequestId;
            secondaryDisconnectPauseInFlight = true;
            secondaryDisconnectCompletion = completion;
            stopSecondaryLooperCommands();
            Runnable disconnectSecondary = () ->
                    pauseAndDisconnectSecondaryTask(requestId, target, completion);
            // While a sequence is active the task is queued for finishPauseSequence, which runs it
            // after notifying that sequence's observers.
            if (pauseSequenceActive) {
                pendingSecondaryDisconnect = disconnectSecondary;
            } else {
                disconnectSecondary.run();
            }
        });
    }

    /**
     * Runs a primary-only pause for the current owner; a caller that is not the owner gets (false,
     * false). If the primary is gone or has another address, the claim is dropped without pausing.
     */
    public void pauseAudioControl(Object owner, AudioStopCompletion completion) {
        runOnMain(() -> {
            if (owner == null || audioControlOwner != owner) {
                completion.onComplete(false, false);
                return;
            }

            String expectedAddress = audioControlAddress;
            if (!isConnected()
                    || !TextUtils.equals(expectedAddress, getPrimaryConnectionAddress())) {
                audioControlOwner = null;
                audioControlAddress = null;
                completion.onComplete(false, false);
                return;
            }

            stopAndPauseConnectedDevicesOnMain(false,
                    success -> onPauseAudioControl(expectedAddress, owner, completion, success));
        });
    }

    /**
     * Tears everything down. GATT ids are cleared first so late callbacks are ignored, waiting
     * pause callers get false, every posted timer and loop is removed, and the library is
     * disconnected and released before all fields return to their start values. A later
     * connectPrimary starts again from BLE init.
     */
    public void release() {
        Log.i(TAG, "Release BLE session");
        primaryGattRequestId = 0L;
        secondaryGattRequestId = 0L;
        audioControlOwner = null;
        audioControlAddress = null;
        cancelPrimaryReconnect();
        cancelSecondaryReconnect();
        // Waiting callers are told false before the handler is cleared, so none is left waiting on
        // work that will never run.
        finishSecondaryDisconnectPause(false);
        if (pauseSequenceActive) {
            finishPauseSequence(false);
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (ble != null) {

            ble.disconnectAll();
            ble.released();
            ble = null;
        }
        if (mContext != null) {
            DeviceManager.getInstance(mContext).disDeviceConnect();
        }
        GlobalBleStatusManager.getInstance().resetBleStatus();
        GlobalBleStatusManager.getInstance().resetSecondaryBleStatus();
        secondaryDevice = null;
        secondaryProduct = null;
        secondaryTargetProduct = null;
        secondaryConnectingDevice = null;
        secondaryNameIndex = null;
        currentDevice = null;
        product = null;
        primaryTargetProduct = null;
        primaryConnectingDevice = null;
        primaryDisconnectingAddress = null;
        secondaryDisconnectingAddress = null;
        primaryPhase = GlobalBleStatusManager.ConnectionPhase.IDLE;
        secondaryPhase = GlobalBleStatusManager.ConnectionPhase.IDLE;
        scanOwner = ScanOwner.NONE;
        mContext = null;
        isInited = false;
        isInitializing = false;
        channelCommands.clear();
        channelCounts.clear();
        channelRunnables.clear();
        pauseWriteTokens.clear();
        pauseRetryRunnables.clear();
        synchronized (deferredCommands) {
            deferredCommands.clear();
        }
        pauseSequenceActive = false;
        pauseSequenceIncludesSecondary = false;
        pendingAfterPauseCompletion = null;
        abandonedConnectionAddresses.clear();
    }

    // 字符串替换
    public String replaceSubstring(String original, String newString, int startIndex, int endIndex) {
        // Replaces the inclusive range startIndex..endIndex, e.g. ("abcdef", "XY", 2, 3) →
        // "abXYef"; null arguments or an out-of-range index return original unchanged, and
        // endIndex must be below the length.
        if (original == null || newString == null || startIndex < 0 || endIndex >= original.length()
                || startIndex > endIndex) {
            return original;
        }
        return original.substring(0, startIndex) +
                newString +
                original.substring(endIndex + 1);
    }

    /**
     * Runs completion once no pause is in progress: false at once while audio control is claimed,
     * true at once when idle, otherwise stored to run when the active sequence finishes.
     */
    public void runAfterPendingPause(PauseAllCompletion completion) {
        if (completion == null) {
            return;
        }
        runOnMain(() -> runAfterPendingPauseNow(completion));
    }

    /**
     * Lets the audio owner write to the primary past the audio-control block; true means the write
     * was handed over, and an active pause sequence can still defer or block it.
     */
    public boolean sendAudioControlCommand(Object owner, String expectedAddress, String command) {
        if (owner == null || audioControlOwner != owner
                || !TextUtils.equals(expectedAddress, getPrimaryConnectionAddress())) {
            return false;
        }
        BleDevice target = resolvePrimaryDevice();
        sendCommandToDevice(target, command, null, false, true);
        return true;
    }

    /**
     * Splits the commands by function code and routes each group separately; true if any group was
     * sent.
     */
    public boolean sendAutoRoutedLooperCommand(List<ControlModelCommand> commands) {
        boolean sent = false;
        for (Map.Entry<String, List<ControlModelCommand>> entry
                : groupCommandsByFunction(commands).entrySet()) {
            sent |= sendAutoRoutedLooperCommand(entry.getValue(), entry.getKey());
        }
        return sent;
    }

    // 按 deviceNo 前两位把命令分给主/副设备；都未发出时改写为当前主设备的命令。
    public boolean sendAutoRoutedLooperCommand(List<ControlModelCommand> commands, String funcCode) {
        ArrayList<ControlModelCommand> primaryCommands = new ArrayList<>();
        ArrayList<ControlModelCommand> secondaryCommands = new ArrayList<>();
        // Only the first two characters of deviceNo are compared, so if both products share a
        // prefix a command is routed to both sides.
        String primaryPrefix = protocolDevicePrefix(product == null ? null : product.getDeviceNo());
        String secondaryPrefix = protocolDevicePrefix(
                secondaryProduct == null ? null : secondaryProduct.getDeviceNo());
        for (ControlModelCommand command : commands) {
            String hex = command == null ? null : command.getCommand();
            if (TextUtils.isEmpty(hex)) {
                continue;
            }
            if (primaryPrefix != null && hex.startsWith(primaryPrefix)) {
                primaryCommands.add(command);
            }
            if (secondaryPrefix != null && hex.startsWith(secondaryPrefix)) {
                secondaryCommands.add(command);
            }
        }
        boolean sent = false;
        if (!primaryCommands.isEmpty()) {
            sent = sendLooperCommand(primaryCommands, funcCode, false);
        }
        if (!secondaryCommands.isEmpty()) {
            sent |= sendLooperCommand(secondaryCommands, secondaryChannelKey(funcCode), true);
        }
        // Fallback when no prefix matched: every command is rewritten for the primary's deviceNo
        // and this funcCode and sent to the primary.
        if (!sent && isConnected()) {
            String deviceNo = product == null ? null : product.getDeviceNo();
            List<ControlModelCommand> retargeted = retargetCommands(commands, deviceNo, funcCode);
            Log.w(TAG, "AI command target changed; retarget commands to current primary deviceNo=" + deviceNo);
            return sendLooperCommand(retargeted, funcCode, false);
        }
        return sent;
    }

    //发送普通命令
    public void sendConnectCommand(String cmd) {
        // Writes one command to the primary; the checksum is appended inside sendCommandToDevice,
        // and pause or audio-control state can still block or defer the write.
        BleDevice device = resolvePrimaryDevice();
        if (!isBleEnabled() || device == null || TextUtils.isEmpty(cmd)) {
            Log.w(TAG, "Cannot send command: Bluetooth disabled or no connected devices");
            return;
        }
        Log.e("sendConnectCommand", cmd);
        // Logs the final form, e.g. "c0090000" becomes "c0090000c9" since c0 + 09 + 00 + 00 = c9.
        Log.e("sendConnectCommand-End", cmd + makeCheckSum(cmd));
        sendCommandToDevice(device,cmd);
    }

    public void sendConnectLooperCommand(List<ControlModelCommand> commands, String funcCode) {
        sendLooperCommand(commands, funcCode, false);
    }

    /**
     * Starts one primary loop per function group; channels not mentioned keep running.
     */
    public void sendConnectLooperCommand(List<ControlModelCommand> commands) {
        for (Map.Entry<String, List<ControlModelCommand>> entry
                : groupCommandsByFunction(commands).entrySet()) {
            sendConnectLooperCommand(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Sends the single pause frame for funcCode to every connected side whose deviceNo matches
     * exactly; both sides may match.
     */
    public boolean sendPauseCommandForDevice(String deviceNo, String funcCode) {
        boolean sent = false;
        if (isConnected()
                && product != null
                && TextUtils.equals(product.getDeviceNo(), deviceNo)) {
            String command = getPauseCommandForProduct(product, funcCode);
            if (!TextUtils.isEmpty(command)) {
                sendConnectCommand(command);
                sent = true;
            }
        }
        if (isSecondaryConnected()
                && secondaryProduct != null
                && TextUtils.equals(secondaryProduct.getDeviceNo(), deviceNo)) {
            String command = getPauseCommandForProduct(secondaryProduct, funcCode);
            if (!TextUtils.isEmpty(command)) {
                sendSecondaryCommand(command);
                sent = true;
            }
        }
        return sent;
    }

    /**
     * Routes by exact deviceNo instead of prefix; when both sides carry that deviceNo both start
     * the loop, and nothing falls back to the primary.
     */
    public boolean sendRoutedLooperCommand(List<ControlModelCommand> commands, String funcCode,
                                           String targetDeviceNo) {
        if (TextUtils.isEmpty(targetDeviceNo)) {
            Log.w(TAG, "Cannot route commands without deviceNo");
            return false;
        }

        boolean sent = false;
        if (isConnected()
                && product != null
                && TextUtils.equals(product.getDeviceNo(), targetDeviceNo)) {
            Log.i(TAG, "Route AI command to primary deviceNo=" + targetDeviceNo + ", funcCode=" + funcCode);
            sent = sendLooperCommand(commands, funcCode, false);
        }
        if (isSecondaryConnected()
                && secondaryProduct != null
                && TextUtils.equals(secondaryProduct.getDeviceNo(), targetDeviceNo)) {
            Log.i(TAG, "Route AI command to secondary deviceNo=" + targetDeviceNo + ", funcCode=" + funcCode);
            sent |= sendLooperCommand(commands, secondaryChannelKey(funcCode), true);
        }
        if (!sent) {
            Log.w(TAG, "No connected device matches AI command deviceNo=" + targetDeviceNo);
        }
        return sent;
    }

    /**
     * Writes to the secondary only while it is fully connected; pause-sequence blocking and
     * deferral still apply.
     */
    public void sendSecondaryCommand(String cmd) {
        if (!isBleEnabled() || !isSecondaryConnected() || TextUtils.isEmpty(cmd)) {
            Log.w(TAG, "Cannot send secondary command");
            return;
        }
        sendCommandToDevice(secondaryDevice, cmd);
    }

    /**
     * Removes every posted loop tick and forgets all channel state for both sides.
     */
    public void stopAllLooperCommands() {
        for (Runnable runnable : channelRunnables.values()) {
            mainHandler.removeCallbacks(runnable);
        }
        channelRunnables.clear();
        channelCommands.clear();
        channelCounts.clear();
    }

    public void stopAndPauseAllConnectedDevices() {
        stopAndPauseAllConnectedDevices(null);
    }

    /**
     * Pauses both sides in one sequence; while audio control is claimed only the secondary is
     * paused and the result is always false.
     */
    public void stopAndPauseAllConnectedDevices(PauseAllCompletion completion) {
        runOnMain(() -> stopAndPauseAllNow(completion));
    }

    public void stopAndPausePrimaryDevice() {
        stopAndPausePrimaryDevice(null);
    }

    /**
     * Pauses only the primary; refused with false while audio control is claimed.
     */
    public void stopAndPausePrimaryDevice(PauseAllCompletion completion) {
        runOnMain(() -> stopAndPausePrimaryNow(completion));
    }

    /**
     * Stops one function's loop and sends its pause frame on every side whose deviceNo matches. If
     * neither matches but the primary is connected, the primary's loop is stopped and paused
     * anyway and true is returned.
     */
    public boolean stopAndPauseRoutedLooperCommand(String deviceNo, String funcCode) {
        if (TextUtils.isEmpty(funcCode)) {
            return false;
        }
        boolean matched = false;
        if (isConnected()
                && product != null
                && TextUtils.equals(product.getDeviceNo(), deviceNo)) {
            stopLooperCommandFunc(funcCode);
            String command = getPauseCommandForProduct(product, funcCode);
            if (!TextUtils.isEmpty(command)) {
                sendConnectCommand(command);
            }
            matched = true;
        }
        if (isSecondaryConnected()
                && secondaryProduct != null
                && TextUtils.equals(secondaryProduct.getDeviceNo(), deviceNo)) {
            stopLooperCommandFunc(secondaryChannelKey(funcCode));
            String command = getPauseCommandForProduct(secondaryProduct, funcCode);
            if (!TextUtils.isEmpty(command)) {
                sendSecondaryCommand(command);
            }
            matched = true;
        }
        if (!matched && isConnected() && product != null) {
            Log.w(TAG, "Legacy AI command target did not match; pause current primary");
            stopLooperCommandFunc(funcCode);
            String command = getPauseCommandForProduct(product, funcCode);
            if (!TextUtils.isEmpty(command)) {
                sendConnectCommand(command);
            }
            return true;
        }
        return matched;
    }

    // 停止指定通道的循环调用
    public void stopLooperCommandFunc(String funcCode) {
        // Removes the channel's pending tick and its stored commands and count; a channel that was
        // never started is simply ignored.
        if (TextUtils.isEmpty(funcCode)) return;
        Runnable runnable = channelRunnables.remove(funcCode);
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
        channelCommands.remove(funcCode);
        channelCounts.remove(funcCode);
    }

    // 统一写入
    public void write(BleDevice device, byte[] data) {
        // Raw write with no confirmation; it skips the pause, audio-control and deferral rules
        // that sendCommandToDevice applies.
        if (device == null || data == null || ble == null) {
            Log.w(TAG, "Cannot write: device or data is null");
            return;
        }
        ble.write(device, data, null);
    }

    /**
     * Gives up a connection attempt; the address is marked first so connectCallback ignores events
     * from the cancel and disconnect until the device reports it is fully down.
     */
    private void abandonConnectingDevice(BleDevice device) {
        if (ble == null || device == null) {
            return;
        }
        String address = device.getBleAddress();
        if (!TextUtils.isEmpty(address)) {
            abandonedConnectionAddresses.add(address);
        }
        ble.cancelConnecting(device);
        if (device.isConnected()) {
            ble.disconnect(device, connectCallback);
        }
    }

    /**
     * Starts or restarts a primary request; ids older than the current one are ignored. If a
     * different product is connected, it is paused and disconnected first and this method resumes
     * with the same id. Asking for the product already connected just reports CONNECTED again.
     * Otherwise any secondary attempt in progress is cancelled, the phase becomes INITIALIZING and
     * BLE init takes over.
     */
    private void beginPrimaryRequest(Context context, Product targetProduct, long requestId) {
        if (requestId < primaryRequestId) {
            return;
        }
        if (isConnected() && !sameProduct(product, targetProduct)) {
            pauseAndDisconnectPrimary(success ->
                    continuePrimaryRequestAfterPause(context, targetProduct, requestId, success));
            return;
        }
        mContext = context;
        primaryReconnectAllowed = true;
        primaryRequestId = requestId;
        primaryTargetProduct = targetProduct;
        nameIndex = targetProduct.getBlueToothNameRegex();
        primaryScanPass = 0;
        primaryScannerBusyRetry = 0;
        // A new generation makes scan runnables posted for the previous attempt do nothing.
        primaryScanGeneration++;
        analyticsConnectionSuccessTracked = false;
        cancelPrimaryTimers(true);
        if (isConnected() && sameProduct(product, targetProduct)) {
            primaryPhase = GlobalBleStatusManager.ConnectionPhase.CONNECTED;
            notifyConnectionState(true, mContext.getString(R.string.ble_connected), primaryPhase,
                    primaryRequestId, targetProduct);
            return;
        }
        // A primary request takes precedence over a secondary one still scanning, connecting or
        // disconnecting, since both share the scanner.
        cancelPendingSecondaryAttemptForPrimaryRequest();
        primaryPhase = GlobalBleStatusManager.ConnectionPhase.INITIALIZING;
        notifyConnectionState(false, mContext.getString(R.string.ble_connecting), primaryPhase,
                primaryRequestId, targetProduct);
        ensureBleInitialized(context);
    }

    /**
     * Secondary counterpart. It needs a ready session and either a connected primary or a
     * remembered secondary reconnect address, and fails otherwise. If a different secondary
     * product is connected it is paused and disconnected first, but only while the primary is
     * connected; without a connected primary the call returns with no state change.
     */
    private void beginSecondaryRequest(Product targetProduct, long requestId) {
        if (requestId < secondaryRequestId) {
            return;
        }
        if (isSecondaryConnected() && !sameProduct(secondaryProduct, targetProduct)) {
            if (isConnected()) {
                pauseAndDisconnectSecondary(success ->
                        continueSecondaryRequestAfterPause(targetProduct, requestId, success));
            }
            return;
        }
        secondaryReconnectAllowed = true;
        secondaryRequestId = requestId;
        secondaryTargetProduct = targetProduct;
        secondaryNameIndex = targetProduct.getBlueToothNameRegex();
        secondaryScanPass = 0;
        secondaryScannerBusyRetry = 0;
        secondaryScanGeneration++;
        cancelSecondaryTimers(true);
        if (!isSessionReady() || (!isConnected() && secondaryReconnect.address == null)) {
            failSecondaryRequest(mContext == null
                    ? "" : mContext.getString(R.string.secondary_control_not_ready));
            return;
        }
        if (!isBleEnabled()) {
            failSecondaryRequest(mContext.getString(R.string.bluetooth_off));
            return;
        }
        if (isSecondaryConnected() && sameProduct(secondaryProduct, targetProduct)) {
            secondaryPhase = GlobalBleStatusManager.ConnectionPhase.CONNECTED;
            notifySecondaryConnectionState(true, mContext.getString(R.string.ble_connected),
                    secondaryPhase, secondaryRequestId, targetProduct);
            return;
        }
        // A half-finished connection is abandoned before a new scan so its callbacks cannot
        // complete the new request.
        BleDevice pending = secondaryConnectingDevice;
        if (pending != null) {
            abandonConnectingDevice(pending);
            secondaryConnectingDevice = null;
        }
        // An earlier deliberate disconnect has not finished: wait for it instead of scanning while
        // the old link is up.
        if (isAddressConnected(secondaryDisconnectingAddress)) {
            secondaryPhase = GlobalBleStatusManager.ConnectionPhase.DISCONNECTING;
            notifySecondaryConnectionState(false, mContext.getString(R.string.ble_connecting),
                    secondaryPhase, requestId, targetProduct);
            waitForSecondaryRemoval(requestId, 0);
            return;
        }
        secondaryDisconnectingAddress = null;
        // A secondary link that is up but not counted as connected is dropped and awaited before
        // scanning.
        if (secondaryDevice != null && secondaryDevice.isConnected()) {
            stopSecondaryLooperCommands();
            secondaryPhase = GlobalBleStatusManager.ConnectionPhase.DISCONNECTING;
            secondaryDisconnectingAddress = secondaryDevice.getBleAddress();
            notifySecondaryConnectionState(false, mContext.getString(R.string.ble_connecting),
                    secondaryPhase, requestId, targetProduct);
            ble.disconnect(secondaryDevice, connectCallback);
            waitForSecondaryRemoval(requestId, 0);
            return;
        }
        secondaryDevice = null;
        secondaryDisconnectingAddress = null;
        startSecondaryScan(requestId, SCANNER_RELEASE_DELAY_MS);
    }

    // 每个字节转为两位十六进制后再把这两位颠倒
    public static String bytes2HexStr(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // e.g. byte 0x1f → "1f" → "f1", so {0x1f, 0xa0} gives "f10a"; null input returns null.
            String hex = String.format("%02x", b & 0xff);
            builder.append(new StringBuilder(hex).reverse().toString());
        }
        return builder.toString();
    }

    /**
     * Drops the pending retry and the token for writeKey, so any retry or write callback still
     * holding the old token stops.
     */
    private void cancelPendingPauseRetry(String writeKey) {
        if (TextUtils.isEmpty(writeKey)) {
            return;
        }
        Runnable pendingRetry = pauseRetryRunnables.remove(writeKey);
        if (pendingRetry != null) {
            mainHandler.removeCallbacks(pendingRetry);
        }
        pauseWriteTokens.remove(writeKey);
    }

    /**
     * Acts only while the secondary is mid-attempt. The attempt is abandoned; if the reconnect
     * window still allows a retry it is rescheduled from IDLE, otherwise it ends FAILED with a
     * cancelled message.
     */
    private void cancelPendingSecondaryAttemptForPrimaryRequest() {
        if (secondaryPhase != GlobalBleStatusManager.ConnectionPhase.SCANNING
                && secondaryPhase != GlobalBleStatusManager.ConnectionPhase.CONNECTING
                && secondaryPhase != GlobalBleStatusManager.ConnectionPhase.DISCONNECTING) {
            return;
        }
        secondaryScanGeneration++;
        cancelSecondaryTimers(true);
        if (ble != null && secondaryConnectingDevice != null) {
            abandonConnectingDevice(secondaryConnectingDevice);
        }
        secondaryConnectingDevice = null;
        if (secondaryReconnect.canRetry(SystemClock.elapsedRealtime())) {
            secondaryPhase = GlobalBleStatusManager.ConnectionPhase.IDLE;
            scheduleSecondaryReconnect(secondaryTargetProduct, secondaryRequestId);
            return;
        }
        secondaryPhase = GlobalBleStatusManager.ConnectionPhase.FAILED;
        if (mContext != null) {
            notifySecondaryConnectionState(false, mContext.getString(
                            R.string.ble_connection_cancelled), secondaryPhase,
                    secondaryRequestId, secondaryTargetProduct);
        }
    }

    /**
     * Cancels the reconnect window and removes its pending runnables.
     */
    private void cancelPrimaryReconnect() {
        primaryReconnect.cancel();
        if (primaryReconnectRunnable != null) {
            mainHandler.removeCallbacks(primaryReconnectRunnable);
        }
        if (primaryReconnectDeadline != null) {
            mainHandler.removeCallbacks(primaryReconnectDeadline);
        }
    }

    private void cancelPrimaryScanCallbacks() {
        if (primaryScanStartRunnable != null) {
            mainHandler.removeCallbacks(primaryScanStartRunnable);
            primaryScanStartRunnable = null;
        }
        if (primaryScanTimeoutRunnable != null) {
            mainHandler.removeCallbacks(primaryScanTimeoutRunnable);
            primaryScanTimeoutRunnable = null;
        }
    }

    /**
     * Removes every timer the primary request may have posted; stopOwnedScan also stops the
     * scanner, but only while this side is SCANNING.
     */
    private void cancelPrimaryTimers(boolean stopOwnedScan) {
        if (primaryReadyTimeout != null) mainHandler.removeCallbacks(primaryReadyTimeout);
        cancelPrimaryScanCallbacks();
        if (primaryDisconnectWaitRunnable != null) {
            mainHandler.removeCallbacks(primaryDisconnectWaitRunnable);
            primaryDisconnectWaitRunnable = null;
        }
        if (primaryReconnectRunnable != null) {
            mainHandler.removeCallbacks(primaryReconnectRunnable);
            primaryReconnectRunnable = null;
        }
        if (stopOwnedScan && primaryPhase == GlobalBleStatusManager.ConnectionPhase.SCANNING) {
            stopScanner();
        }
    }

    private void cancelSecondaryReconnect() {
        secondaryReconnect.cancel();
        if (secondaryReconnectRunnable != null) {
            mainHandler.removeCallbacks(secondaryReconnectRunnable);
        }
        if (secondaryReconnectDeadline != null) {
            mainHandler.removeCallbacks(secondaryReconnectDeadline);
        }
    }

    private void cancelSecondaryScanCallbacks() {
        if (secondaryScanStartRunnable != null) {
            mainHandler.removeCallbacks(secondaryScanStartRunnable);
            secondaryScanStartRunnable = null;
        }
        if (secondaryScanTimeoutRunnable != null) {
            mainHandler.removeCallbacks(secondaryScanTimeoutRunnable);
            secondaryScanTimeoutRunnable = null;
        }
    }

    private void cancelSecondaryTimers(boolean stopOwnedScan) {
        if (secondaryReadyTimeout != null) mainHandler.removeCallbacks(secondaryReadyTimeout);
        cancelSecondaryScanCallbacks();
        if (secondaryDisconnectWaitRunnable != null) {
            mainHandler.removeCallbacks(secondaryDisconnectWaitRunnable);
            secondaryDisconnectWaitRunnable = null;
        }
        if (secondaryReconnectRunnable != null) {
            mainHandler.removeCallbacks(secondaryReconnectRunnable);
            secondaryReconnectRunnable = null;
        }
        if (stopOwnedScan && secondaryPhase == GlobalBleStatusManager.ConnectionPhase.SCANNING) {
            stopScanner();
        }
    }

    /**
     * Key for pause tokens, retries and deferred commands: device address plus the first four
     * command characters, e.g. "c0090000" gives "<address>:c009". Shorter commands use the whole
     * string, and null becomes "null".
     */
    private String commandWriteKey(BleDevice device, String command) {
        String address = device == null ? "unknown" : device.getBleAddress();
        String function = command == null || command.length() < 4
                ? String.valueOf(command) : command.substring(0, 4);
        return address + ":" + function;
    }

    /**
     * Finishes init on the library's singleton; if release() ran meanwhile (mContext null) it only
     * clears the busy flag. A primary request waiting in INITIALIZING continues to
     * preparePrimaryConnection.
     */
    private void completeBleInitialization() {
        if (mContext == null) {
            isInitializing = false;
            return;
        }
        ble = Ble.getInstance();
        BleLog.e(TAG, "BLE initialized");
        isInitializing = false;
        isInited = true;
        ble.setBleStatusCallback(statusCallback);
        if (primaryPhase == GlobalBleStatusManager.ConnectionPhase.INITIALIZING) {
            preparePrimaryConnection(primaryRequestId);
        }
    }

    /**
     * Wraps connectCallback for one connection attempt; each event is forwarded only while
     * requestId is still the side's GATT id, so events from an earlier attempt on the same device
     * are ignored.
     */
    private BleConnectCallback<BleDevice> connectionCallbackForRequest(
            boolean secondary, long requestId) {
        return new BleConnectCallback<BleDevice>() {
            private boolean isCurrent() {
                return requestId == (secondary ? secondaryGattRequestId : primaryGattRequestId);
            }

            @Override
            public void onReady(BleDevice device) {
                if (isCurrent()) {
                    connectCallback.onReady(device);
                }
            }

            @Override
            public void onConnectFailed(BleDevice device, int errorCode) {
                if (isCurrent()) {
                    connectCallback.onConnectFailed(device, errorCode);
                }
            }

            @Override
            public void onConnectCancel(BleDevice device) {
                if (isCurrent()) {
                    connectCallback.onConnectCancel(device);
                }
            }

            @Override
            public void onConnectionChanged(BleDevice device) {
                if (isCurrent()) {
                    connectCallback.onConnectionChanged(device);
                }
            }

            @Override
            public void onServicesDiscovered(BleDevice device, BluetoothGatt gatt) {
                if (isCurrent()) {
                    connectCallback.onServicesDiscovered(device, gatt);
                }
            }
        };
    }


    /**
     * Drops the primary immediately under requestId: the claim and reconnects are cleared, timers
     * and loops stop, a pending connect is abandoned and a connected device is disconnected.
     * Listeners are told IDLE with the product that was in use or being sought.
     */
    private void disconnectPrimaryInternal(long requestId) {
        primaryGattRequestId = 0L;
        audioControlOwner = null;
        audioControlAddress = null;
        cancelPrimaryReconnect();
        // Taking the new id makes every runnable and callback bound to the previous request stale.
        primaryRequestId = requestId;
        primaryScanGeneration++;
        cancelPrimaryTimers(true);
        stopPrimaryLooperCommands();
        BleDevice target = currentDevice != null ? currentDevice : primaryConnectingDevice;
        if (ble != null && primaryConnectingDevice != null) {
            abandonConnectingDevice(primaryConnectingDevice);
        }
        // Remembering the address keeps its later disconnect event from being treated as a lost
        // connection.
        primaryDisconnectingAddress = target == null ? null : target.getBleAddress();
        if (ble != null && target != null && target.isConnected()) {
            ble.disconnect(target, connectCallback);
        }

        Product disconnectedProduct = product != null ? product : primaryTargetProduct;
        currentDevice = null;
        primaryConnectingDevice = null;
        product = null;
        primaryTargetProduct = null;
        nameIndex = null;
        primaryPhase = GlobalBleStatusManager.ConnectionPhase.IDLE;
        analyticsConnectionSuccessTracked = false;
        if (mContext != null) {
            DeviceManager.getInstance(mContext).disDeviceConnect();
        }
        notifyConnectionState(false, mContext == null
                ? "" : mContext.getString(R.string.ble_disconnected), primaryPhase, requestId,
                disconnectedProduct);
    }

    /**
     * Secondary counterpart; its state notification also ends any secondary disconnect pause with
     * false.
     */
    private void disconnectSecondaryInternal(long requestId) {
        secondaryGattRequestId = 0L;
        cancelSecondaryReconnect();
        secondaryRequestId = requestId;
        secondaryScanGeneration++;
        cancelSecondaryTimers(true);
        stopSecondaryLooperCommands();
        BleDevice target = secondaryDevice != null ? secondaryDevice : secondaryConnectingDevice;
        if (ble != null && secondaryConnectingDevice != null) {
            abandonConnectingDevice(secondaryConnectingDevice);
        }
        secondaryDisconnectingAddress = target == null ? null : target.getBleAddress();
        if (ble != null && target != null && target.isConnected()) {
            ble.disconnect(target, connectCallback);
        }
        Product disconnectedProduct = secondaryProduct != null
                ? secondaryProduct : secondaryTargetProduct;
        secondaryDevice = null;
        secondaryConnectingDevice = null;
        secondaryProduct = null;
        secondaryTargetProduct = null;
        secondaryNameIndex = null;
        secondaryPhase = GlobalBleStatusManager.ConnectionPhase.IDLE;
        notifySecondaryConnectionState(false, mContext == null
                ? "" : mContext.getString(R.string.ble_disconnected), secondaryPhase, requestId,
                disconnectedProduct);
    }

    /**
     * Secondary counterpart of enableNotify; data goes to the secondary data setter, and a
     * successful enable sends the start command built from secondaryNameIndex.
     */
    private void enableSecondaryNotify(BleDevice device) {
        if (ble == null || device == null) {
            return;
        }
        long sessionId = secondaryGattRequestId;
        ble.enableNotify(device, true, new BleNotifyCallback<BleDevice>() {
            @Override
            public void onChanged(BleDevice notifyDevice, BluetoothGattCharacteristic characteristic) {
                if (sessionId != secondaryGattRequestId
                        || !isSameBleDevice(notifyDevice, secondaryDevice)) {
                    return;
                }
                byte[] updatedValue = characteristic.getValue();
                if (updatedValue == null || updatedValue.length == 0) {
                    return;
                }
                try {
                    String hexStr = bytes2HexStr(updatedValue);
                    // Same 12-digit data and first-byte battery split as the primary handler.
                    if (hexStr.length() == 12) {
                        GlobalBleStatusManager.getInstance().updateSecondaryBleData("0%", 0,
                                notifyDevice.getBleName(), true,
                                new StringBuilder(hexStr).reverse().toString());
                        return;
                    }
                    int batteryPercent = Integer.decode("0x"
                            + ByteUtils.bytes2HexStr(updatedValue).substring(0, 2));
                    GlobalBleStatusManager.getInstance().updateSecondaryBleData(batteryPercent + "%",
                            batteryPercent, notifyDevice.getBleName(), false, "");
                } catch (Exception e) {
                    Log.w(TAG, "Parse secondary notify failed", e);
                }
            }

            @Override
            public void onNotifyFailed(BleDevice notifyDevice, int errorCode) {
                if (sessionId != secondaryGattRequestId
                        || !isSameBleDevice(notifyDevice, secondaryConnectingDevice)) {
                    return;
                }
                failSecondaryRequest(mContext.getString(
                        R.string.localized_ble_connect_failed_code, errorCode));
                if (ble != null) {
                    ble.disconnect(notifyDevice, connectCallback);
                }
            }

            @Override
            public void onNotifySuccess(BleDevice notifyDevice) {
                // The start command is sent only after markSecondaryReady accepts this device and
                // secondaryNameIndex has at least four characters.
                if (sessionId == secondaryGattRequestId && markSecondaryReady(notifyDevice)
                        && !TextUtils.isEmpty(secondaryNameIndex)
                        && secondaryNameIndex.length() >= 4) {
                    sendCommandToDevice(notifyDevice, secondaryNameIndex.substring(2, 4) + "AC0000");
                }
            }
        });
    }

    /**
     * Creates the library once with shared options; calls made while init is pending return, and
     * the waiting request is picked up in completeBleInitialization through its INITIALIZING
     * phase.
     */
    private void ensureBleInitialized(Context context) {
        if (ble != null && isInited) {
            preparePrimaryConnection(primaryRequestId);
            return;
        }
        if (isInitializing) {
            return;
        }
        isInitializing = true;
        ScanFilter filter = new ScanFilter.Builder().build();
        // Options allow two connections, one per side, turn off autoConnect and use the same 10 s
        // for connect and scan as the timers here; the service and characteristic UUIDs match
        // those checked in validateGattServices.
        ble = Ble.options()
                .setScanFilter(filter)
                .setLogBleEnable(true)
                .setThrowBleException(true)
                .setAutoConnect(false)
                .setIgnoreRepeat(true)
                .setConnectTimeout(10000L)
                .setMaxConnectNum(2)
                .setScanPeriod(10000L)
                .setUuidService(UUID.fromString(UuidUtils.uuid16To128("FFE0")))
                .setUuidWriteCha(UUID.fromString(UuidUtils.uuid16To128("FFE1")))
                .setUuidReadCha(UUID.fromString(UuidUtils.uuid16To128("FFE2")))
                .create(context, new Ble.InitCallback() {
                    @Override
                    public void failed(int failedCode) {
                        if (mContext == null) {
                            return;
                        }
                        Ble instance = Ble.getInstance();
                        // 库已初始化过时直接复用现有实例
                        if (failedCode == 2001 && instance.getBleRequest() != null) {
                            ble = instance;
                            completeBleInitialization();
                            return;
                        }
                        // Any other failure ends the current primary request with "init_" plus the
                        // code; the secondary is not touched.
                        BleLog.e(TAG, "BLE initialization failed: " + failedCode);
                        isInitializing = false;
                        isInited = false;
                        failPrimaryRequest(mContext.getString(R.string.init_ble_fail) + failedCode,
                                "init_" + failedCode);
                    }

                    @Override
                    public void success() {
                        completeBleInitialization();
                    }
                });
    }

    /**
     * Ends a primary attempt; the device being connected is abandoned and its address kept as
     * disconnecting. While the reconnect window allows a retry and Bluetooth is on, the phase
     * returns to IDLE and a reconnect is scheduled with no failure shown. Otherwise the window is
     * cancelled, the failure goes to analytics and listeners see FAILED with message.
     */
    private void failPrimaryRequest(String message, String failureCode) {
        cancelPrimaryTimers(true);
        primaryPhase = GlobalBleStatusManager.ConnectionPhase.FAILED;
        BleDevice failedDevice = primaryConnectingDevice;
        primaryConnectingDevice = null;
        currentDevice = null;
        if (failedDevice != null) {
            primaryDisconnectingAddress = failedDevice.getBleAddress();
            abandonConnectingDevice(failedDevice);
        }
        if (primaryReconnect.canRetry(SystemClock.elapsedRealtime()) && isBleEnabled()) {
            primaryPhase = GlobalBleStatusManager.ConnectionPhase.IDLE;
            schedulePrimaryReconnect(primaryTargetProduct, primaryRequestId);
            return;
        }
        cancelPrimaryReconnect();
        if (!TextUtils.isEmpty(failureCode)) {
            trackDeviceConnectResult("fail", failureCode);
        }
        notifyConnectionState(false, message, primaryPhase, primaryRequestId, primaryTargetProduct);
    }

    /**
     * Secondary counterpart of failPrimaryRequest, without analytics.
     */
    private void failSecondaryRequest(String message) {
        cancelSecondaryTimers(true);
        secondaryPhase = GlobalBleStatusManager.ConnectionPhase.FAILED;
        BleDevice failedDevice = secondaryConnectingDevice;
        secondaryConnectingDevice = null;
        secondaryDevice = null;
        if (failedDevice != null) {
            secondaryDisconnectingAddress = failedDevice.getBleAddress();
            abandonConnectingDevice(failedDevice);
        }
        if (secondaryReconnect.canRetry(SystemClock.elapsedRealtime()) && isBleEnabled()) {
            secondaryPhase = GlobalBleStatusManager.ConnectionPhase.IDLE;
            scheduleSecondaryReconnect(secondaryTargetProduct, secondaryRequestId);
            return;
        }
        cancelSecondaryReconnect();
        notifySecondaryConnectionState(false, message, secondaryPhase, secondaryRequestId,
                secondaryTargetProduct);
    }

    /**
     * Ends the pause sequence. Flags are cleared before any callback so observers can start new
     * work; observers run first, then a queued secondary disconnect, then the after-pause
     * completion, and only on success are the deferred commands sent, otherwise they are dropped.
     */
    private void finishPauseSequence(boolean success) {
        pauseSequenceActive = false;
        pauseSequenceIncludesSecondary = false;
        PauseAllCompletion afterPause = pendingAfterPauseCompletion;
        pendingAfterPauseCompletion = null;
        List<DeferredCommand> commands;
        synchronized (deferredCommands) {
            commands = new ArrayList<>(deferredCommands.values());
            deferredCommands.clear();
        }
        List<PauseAllCompletion> observers = new ArrayList<>(pauseObservers);
        pauseObservers.clear();
        for (PauseAllCompletion observer : observers) {
            observer.onComplete(success);
        }
        Runnable disconnectSecondary = pendingSecondaryDisconnect;
        pendingSecondaryDisconnect = null;
        if (disconnectSecondary != null) {
            disconnectSecondary.run();
        }
        if (!success) {
            Log.e(TAG, "One or more pause command sequences failed after retries");
            completeIfPresent(afterPause, false);
            return;
        }
        completeIfPresent(afterPause, true);
        for (DeferredCommand command : commands) {
            sendCommandToDevice(command.device, command.command);
        }
    }

    /**
     * Second stage after the primary pause. Without the secondary in scope the sequence ends. If a
     * secondary disconnect pause is already running, the sequence waits for its result; otherwise
     * every pause frame of a connected secondary is sent, and the total is both stages ANDed.
     */
    private void finishPrimaryPauseSequence(boolean primarySuccess) {
        if (!pauseSequenceIncludesSecondary) {
            finishPauseSequence(primarySuccess);
            return;
        }
        // The flag set with no queued task means the secondary disconnect task has already started
        // rather than waiting for this sequence.
        if (secondaryDisconnectPauseInFlight && pendingSecondaryDisconnect == null) {
            secondaryDisconnectPauseObserver = success -> finishPauseSequence(
                    primarySuccess && success);
            return;
        }
        List<String> secondaryCommands = isSecondaryConnected()
                ? getAllPauseCommands(secondaryProduct) : new ArrayList<>();
        Log.i(TAG, "Pause secondary sequence=" + secondaryCommands);
        if (secondaryCommands.isEmpty()) {
            finishPauseSequence(primarySuccess);
            return;
        }
        sendPauseSequence(secondaryDevice, secondaryCommands, 0, true,
                secondarySuccess -> finishPauseSequence(primarySuccess && secondarySuccess));
    }

    /**
     * Fields are cleared before disconnecting because disconnectSecondaryInternal notifies a
     * disconnected state, which calls back into here with false; that nested call then finds
     * nothing to complete.
     */
    private void finishSecondaryDisconnectPause(boolean success) {
        PauseAllCompletion completion = secondaryDisconnectCompletion;
        PauseSequenceCompletion observer = secondaryDisconnectPauseObserver;
        secondaryDisconnectPauseInFlight = false;
        secondaryDisconnectCompletion = null;
        secondaryDisconnectPauseObserver = null;
        pendingSecondaryDisconnect = null;
        if (success) {
            disconnectSecondaryInternal(secondaryRequestId);
        }
        completeIfPresent(completion, success);
        if (observer != null) {
            observer.onComplete(success);
        }
    }

    /**
     * Inclusive range, e.g. (16, 64) → nextInt(49) + 16 gives 16..64.
     */
    private int generateRandomNumber(int min, int max) {
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Builds every pause frame a product may need, in order and without duplicates: its own pause
     * command if at least eight characters, then prefix + funcCode + "0000" for each two-character
     * code. e.g. prefix "c0" with codes "09" and "0a" adds "c0090000" and "c00a0000". With nothing
     * collected it falls back to prefix + "010000"; no product or prefix gives an empty list.
     */
    public static List<String> getAllPauseCommands(Product currentProduct) {
        LinkedHashSet<String> commands = new LinkedHashSet<>();
        if (currentProduct == null) {
            return new ArrayList<>();
        }

        String pauseCommand = currentProduct.getPauseCommand();
        if (pauseCommand != null && pauseCommand.length() >= 8) {
            commands.add(pauseCommand);
        }

        String devicePrefix = protocolDevicePrefix(currentProduct.getDeviceNo());
        List<ProductFuncData> products = currentProduct.getProductFunc();
        if (products != null && devicePrefix != null) {
            for (ProductFuncData productFuncData : products) {
                if (productFuncData == null || productFuncData.getFuncCode() == null
                        || productFuncData.getFuncCode().length() != 2) {
                    continue;
                }
                commands.add(devicePrefix + productFuncData.getFuncCode() + "0000");
            }
        }
        if (commands.isEmpty() && devicePrefix != null) {
            commands.add(devicePrefix + "010000");
        }
        return new ArrayList<>(commands);
    }

    // 暂停命令为 deviceNo 前两位 + 功能码 + 0000，例如 c0 09 0000。
    private String getPauseCommandForProduct(Product currentProduct, String funcCode) {
        // Falls back to the product's stored pause command when funcCode is not exactly two
        // characters or deviceNo has fewer than two.
        if (currentProduct == null) {
            return "";
        }
        String devicePrefix = protocolDevicePrefix(currentProduct.getDeviceNo());
        if (!TextUtils.isEmpty(funcCode)
                && funcCode.length() == 2
                && devicePrefix != null) {
            return devicePrefix + funcCode + "0000";
        }
        return currentProduct.getPauseCommand();
    }

    /**
     * Groups by the two characters after the device prefix, e.g. "c0090123" goes under "09";
     * commands under four characters share the key "legacy", and null or empty ones are skipped.
     * Keys keep first-seen order.
     */
    public static Map<String, List<ControlModelCommand>> groupCommandsByFunction(
            List<ControlModelCommand> commands) {
        Map<String, List<ControlModelCommand>> grouped = new LinkedHashMap<>();
        for (ControlModelCommand command : commands) {
            if (command == null || command.getCommand() == null || command.getCommand().isEmpty()) {
                continue;
            }
            String hex = command.getCommand();
            String key = hex.length() >= 4 ? hex.substring(2, 4) : "legacy";
            grouped.computeIfAbsent(key, p -> new ArrayList<>()).add(command);
        }
        return grouped;
    }

    private boolean isAbandonedDevice(BleDevice device) {
        return device != null && abandonedConnectionAddresses.contains(device.getBleAddress());
    }

    /**
     * Checks the library's connected list by address, so it reflects the link itself rather than
     * this class's phase fields.
     */
    private boolean isAddressConnected(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        List<BleDevice> devices = getConnectDevices();
        for (BleDevice connectedDevice : devices) {
            if (connectedDevice != null
                    && TextUtils.equals(address, connectedDevice.getBleAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids from nextRequestId are always positive, so 0 never matches a live request.
     */
    private boolean isCurrentPrimaryRequest(long requestId) {
        return requestId > 0 && requestId == primaryRequestId;
    }

    private boolean isCurrentSecondaryRequest(long requestId) {
        return requestId > 0 && requestId == secondaryRequestId;
    }

    /**
     * A pause frame has "0000" at positions 4–7, e.g. "c0090000"; strings under eight characters
     * are not pause frames.
     */
    private boolean isPauseCommand(String command) {
        return !TextUtils.isEmpty(command)
                && command.length() >= 8
                && TextUtils.equals(command.substring(4, 8), "0000");
    }

    /**
     * Matches the device being connected, the connected device or the address being deliberately
     * disconnected, so disconnect events for that address still reach the primary branch.
     */
    private boolean isPrimaryCallbackDevice(BleDevice device) {
        return isSameBleDevice(device, primaryConnectingDevice)
                || isSameBleDevice(device, currentDevice)
                || (device != null
                && TextUtils.equals(device.getBleAddress(), primaryDisconnectingAddress));
    }

    /**
     * Compares addresses only; a null on either side never matches.
     */
    private boolean isSameBleDevice(BleDevice first, BleDevice second) {
        return first != null && second != null
                && TextUtils.equals(first.getBleAddress(), second.getBleAddress());
    }

    private boolean isSecondaryCallbackDevice(BleDevice device) {
        return isSameBleDevice(device, secondaryConnectingDevice)
                || isSameBleDevice(device, secondaryDevice)
                || (device != null
                && TextUtils.equals(device.getBleAddress(), secondaryDisconnectingAddress));
    }

    /**
     * A usable product needs a product number and a name regex, since sameProduct and scan
     * matching read them.
     */
    private boolean isValidProduct(Product candidate) {
        return candidate != null
                && !TextUtils.isEmpty(candidate.getProductNo())
                && !TextUtils.isEmpty(candidate.getBlueToothNameRegex());
    }

    /**
     * When the pause failed the old connection stays, and listeners get the current primary state
     * under this request id.
     */
    private void continuePrimaryRequestAfterPause(Context context, Product requestedProduct,
            long requestId, boolean paused) {
        if (paused) {
            beginPrimaryRequest(context, requestedProduct, requestId);
        } else {
            notifyConnectionState(isConnected(), mContext.getString(R.string.ble_connected),
                    primaryPhase, requestId, product);
        }
    }

    private void continueSecondaryRequestAfterPause(Product requestedProduct, long requestId,
            boolean paused) {
        if (paused) {
            beginSecondaryRequest(requestedProduct, requestId);
        } else {
            notifySecondaryConnectionState(isSecondaryConnected(),
                    mContext.getString(R.string.ble_connected), secondaryPhase,
                    requestId, secondaryProduct);
        }
    }

    /**
     * Only the turn-off event is handled: session ids, claims, timers, loops and device references
     * for both sides are cleared and both sides report IDLE. Nothing reconnects by itself when
     * Bluetooth comes back.
     */
    private void onBluetoothStateChanged(boolean enabled) {
        Log.i(TAG, "Bluetooth state changed, enabled=" + enabled);
        if (enabled || mContext == null) {
            return;
        }
        primaryGattRequestId = 0L;
        secondaryGattRequestId = 0L;
        audioControlOwner = null;
        audioControlAddress = null;
        cancelPrimaryReconnect();
        cancelSecondaryReconnect();
        primaryScanGeneration++;
        secondaryScanGeneration++;
        cancelPrimaryTimers(true);
        cancelSecondaryTimers(true);
        stopAllLooperCommands();
        currentDevice = null;
        primaryConnectingDevice = null;
        secondaryDevice = null;
        secondaryConnectingDevice = null;
        primaryDisconnectingAddress = null;
        secondaryDisconnectingAddress = null;
        abandonedConnectionAddresses.clear();
        primaryPhase = GlobalBleStatusManager.ConnectionPhase.IDLE;
        secondaryPhase = GlobalBleStatusManager.ConnectionPhase.IDLE;
        notifyConnectionState(false, mContext.getString(R.string.localized_ble_closed), primaryPhase,
                primaryRequestId, product);
        notifySecondaryConnectionState(false, mContext.getString(R.string.localized_ble_closed),
                secondaryPhase, secondaryRequestId, secondaryProduct);
    }

    /**
     * Runs when the pause sequence ends; the disconnect happens only if the pause succeeded and
     * the same device object and request are still current, and the caller gets that combined
     * result.
     */
    private void finishPrimaryDisconnect(BleDevice target, long requestId,
                                         PauseAllCompletion completion, boolean success) {
        boolean targetMatches = target == currentDevice && requestId == primaryRequestId;
        primaryDisconnectPauseInFlight = false;
        if (success && targetMatches) {
            disconnectPrimaryInternal(primaryRequestId);
        }
        completion.onComplete(success && targetMatches);
    }


    /**
     * Results for a disconnect call other than the latest one are ignored by comparing completion
     * identity.
     */
    private void onSecondaryDisconnectPauseDone(PauseAllCompletion completion, long requestId,
                                               BleDevice target, boolean sent) {
        if (secondaryDisconnectCompletion != completion) {
            return;
        }
        boolean targetMatches = requestId == secondaryRequestId
                && target == secondaryDevice;
        if (!sent) {
            Log.e(TAG, "Secondary disconnect pause failed after retries");
        }
        finishSecondaryDisconnectPause(sent && targetMatches);
    }

    /**
     * Runs directly or after a pause sequence; if the secondary or its request changed meanwhile,
     * the disconnect is abandoned with false.
     */
    private void pauseAndDisconnectSecondaryTask(long requestId, BleDevice target,
            PauseAllCompletion completion) {
        if (requestId != secondaryRequestId || target != secondaryDevice) {
            finishSecondaryDisconnectPause(false);
            return;
        }
        List<String> commands = getAllPauseCommands(secondaryProduct);
        if (commands.isEmpty()) {
            Log.e(TAG, "Secondary disconnect pause: no commands");
            finishSecondaryDisconnectPause(false);
            return;
        }
        sendPauseSequence(target, commands, 0, true,
                success -> onSecondaryDisconnectPauseDone(completion, requestId, target,
                        success));
    }

    /**
     * The claim is kept after a successful pause; it is cleared only when the primary has gone or
     * changed address.
     */
    private void onPauseAudioControl(String expectedAddress, Object owner,
                                     AudioStopCompletion completion, boolean sent) {
        boolean addressMatches = isConnected()
                && TextUtils.equals(expectedAddress, getPrimaryConnectionAddress());
        boolean acknowledged = sent && addressMatches && audioControlOwner == owner;
        if (!addressMatches && audioControlOwner == owner) {
            audioControlOwner = null;
            audioControlAddress = null;
        }
        completion.onComplete(acknowledged, acknowledged && pauseSequenceAcknowledged);
    }

    private void runAfterPendingPauseNow(PauseAllCompletion completion) {
        if (audioControlOwner != null) {
            completion.onComplete(false);
        } else if (pauseSequenceActive) {
            pendingAfterPauseCompletion = completion;
        } else {
            completion.onComplete(true);
        }
    }

    /**
     * Fires after RECONNECT_DELAY_MS. A newer request or Bluetooth off cancels it; otherwise a
     * fresh primary request starts under a new id if takeAttempt allows another attempt.
     */
    private void schedulePrimaryReconnectDue(long requestId, Product requestedProduct) {
        primaryReconnectRunnable = null;
        if (primaryRequestId != requestId || !isBleEnabled()) {
            cancelPrimaryReconnect();
            return;
        }
        if (primaryReconnect.takeAttempt(SystemClock.elapsedRealtime())) {
            beginPrimaryRequest(mContext, requestedProduct, nextRequestId());
        } else {
            cancelPrimaryReconnect();
        }
    }

    /**
     * Only the pass that scheduled it counts. It starts another pass while no reconnect address is
     * remembered and fewer than two passes ran; e.g. pass 1 times out → pass 2 after 600 ms → pass
     * 2 times out → the request fails.
     */
    private void onPrimaryScanTimeout(long requestId, int generation) {
        if (!isCurrentPrimaryRequest(requestId) || generation != primaryScanGeneration
                || primaryPhase != GlobalBleStatusManager.ConnectionPhase.SCANNING) {
            return;
        }
        stopScanner();
        if (primaryReconnect.address == null && primaryScanPass < SCAN_MAX_PASSES) {
            startPrimaryScan(requestId, SCAN_RESTART_DELAY_MS);
        } else {
            failPrimaryRequest(mContext.getString(R.string.scan_end_no_find_device),
                    "scan_timeout");
        }
    }

    /**
     * Deferred again while the primary is initializing, scanning, connecting or disconnecting, for
     * as long as canRetry allows; otherwise a fresh secondary request starts if takeAttempt
     * succeeds.
     */
    private void onSecondaryReconnectDue(long requestId, Product requestedProduct) {
        secondaryReconnectRunnable = null;
        if (secondaryRequestId != requestId || !isBleEnabled()) {
            cancelSecondaryReconnect();
            return;
        }
        if ((primaryPhase == GlobalBleStatusManager.ConnectionPhase.INITIALIZING
                || primaryPhase == GlobalBleStatusManager.ConnectionPhase.SCANNING
                || primaryPhase == GlobalBleStatusManager.ConnectionPhase.CONNECTING
                || primaryPhase == GlobalBleStatusManager.ConnectionPhase.DISCONNECTING)
                && secondaryReconnect.canRetry(SystemClock.elapsedRealtime())) {
            scheduleSecondaryReconnect(requestedProduct, requestId);
            return;
        }
        if (secondaryReconnect.takeAttempt(SystemClock.elapsedRealtime())) {
            beginSecondaryRequest(requestedProduct, nextRequestId());
        } else {
            cancelSecondaryReconnect();
        }
    }

    private void onSecondaryScanTimeout(long requestId, int generation) {
        if (!isCurrentSecondaryRequest(requestId) || generation != secondaryScanGeneration
                || secondaryPhase != GlobalBleStatusManager.ConnectionPhase.SCANNING) {
            return;
        }
        stopScanner();
        if (secondaryReconnect.address == null && secondaryScanPass < SCAN_MAX_PASSES) {
            Log.i(TAG, "Secondary device not found in pass " + secondaryScanPass
                    + "; restart scan automatically");
            startSecondaryScan(requestId, SCAN_RESTART_DELAY_MS);
        } else {
            failSecondaryRequest(mContext.getString(R.string.scan_end_no_find_device));
        }
    }

    /**
     * The next step runs on the main thread; a failed step only marks the result false and does
     * not stop the remaining steps.
     */
    private void onPauseSequenceStepDone(BleDevice device, List<String> commands, int index,
                                          boolean sent, PauseSequenceCompletion completion,
                                          boolean acknowledged) {
        runOnMain(() -> sendPauseSequence(device, commands, index + 1,
                sent && acknowledged, completion));
    }

    /**
     * Starts the scan pass unless the request or generation is stale. A scanner still running is
     * stopped and the start retried after 250 ms; past eight such retries the request fails.
     */
    private void onPrimaryScanStart(long requestId, int generation) {
        if (!isCurrentPrimaryRequest(requestId) || generation != primaryScanGeneration
                || ble == null || !isInited) {
            return;
        }
        if (!isBleEnabled()) {
            failPrimaryRequest(mContext.getString(R.string.bluetooth_off), "bluetooth_off");
            return;
        }
        if (ble.isScanning()) {
            primaryScannerBusyRetry++;
            ble.stopScan();
            scanOwner = ScanOwner.NONE;
            if (primaryScannerBusyRetry > SCANNER_BUSY_MAX_RETRIES) {
                failPrimaryRequest(mContext.getString(
                        R.string.localized_ble_scan_failed_code, 2020), "scan_busy");
                return;
            }
            startPrimaryScan(requestId, SCANNER_RELEASE_DELAY_MS);
            return;
        }
        // Counting the pass only here means busy retries do not use up scan passes.
        primaryScanPass++;
        primaryPhase = GlobalBleStatusManager.ConnectionPhase.SCANNING;
        scanOwner = ScanOwner.PRIMARY;
        product = primaryTargetProduct;
        notifyConnectionState(false, mContext.getString(R.string.scan_searching_device),
                primaryPhase, requestId, primaryTargetProduct);
        Log.i(TAG, "Start primary scan request=" + requestId + ", pass=" + primaryScanPass);
        schedulePrimaryScanTimeout(requestId, generation);
        ble.startScan(scanCallback);
    }

    /**
     * Secondary counterpart of onPrimaryScanStart.
     */
    private void onSecondaryScanStart(long requestId, int generation) {
        if (!isCurrentSecondaryRequest(requestId) || generation != secondaryScanGeneration
                || ble == null || !isInited) {
            return;
        }
        if (!isBleEnabled()) {
            failSecondaryRequest(mContext.getString(R.string.bluetooth_off));
            return;
        }
        if (ble.isScanning()) {
            secondaryScannerBusyRetry++;
            ble.stopScan();
            scanOwner = ScanOwner.NONE;
            if (secondaryScannerBusyRetry > SCANNER_BUSY_MAX_RETRIES) {
                failSecondaryRequest(mContext.getString(
                        R.string.localized_ble_scan_failed_code, 2020));
                return;
            }
            startSecondaryScan(requestId, SCANNER_RELEASE_DELAY_MS);
            return;
        }
        secondaryScanPass++;
        secondaryPhase = GlobalBleStatusManager.ConnectionPhase.SCANNING;
        scanOwner = ScanOwner.SECONDARY;
        secondaryProduct = secondaryTargetProduct;
        Log.i(TAG, "Start secondary scan, generation=" + generation
                + ", pass=" + secondaryScanPass);
        notifySecondaryConnectionState(false, mContext.getString(R.string.scan_searching_device),
                secondaryPhase, requestId, secondaryTargetProduct);
        scheduleSecondaryScanTimeout(requestId, generation);
        ble.startScan(secondaryScanCallback);
    }

    private static void completeIfPresent(PauseAllCompletion completion, boolean success) {
        if (completion != null) {
            completion.onComplete(success);
        }
    }

    /**
     * With audio control claimed the primary is left alone, so only the secondary's pause frames
     * are sent and the caller gets false; a secondary disconnect pause in progress gives false at
     * once.
     */
    private void stopAndPauseAllNow(PauseAllCompletion completion) {
        if (audioControlOwner != null) {
            if (secondaryDisconnectPauseInFlight) {
                completeIfPresent(completion, false);
                return;
            }
            stopSecondaryLooperCommands();
            // 主设备由音频控制占用，只暂停副设备，结果按未全部暂停上报
            sendPauseSequence(secondaryDevice,
                    getAllPauseCommands(isSecondaryConnected() ? secondaryProduct : null), 0,
                    true, success -> completeIfPresent(completion, false));
            return;
        }
        stopAndPauseConnectedDevicesOnMain(true, completion);
    }

    private void stopAndPausePrimaryNow(PauseAllCompletion completion) {
        if (audioControlOwner != null) {
            completeIfPresent(completion, false);
            return;
        }
        stopAndPauseConnectedDevicesOnMain(false, completion);
    }

    // 按两位一组累加后取低 8 位作为校验和。
    private static String makeCheckSum(String content) {
        // e.g. "ff02" → 255 + 2 = 257 → 257 % 256 = 1 → "01". An odd length or a non-hex pair
        // throws inside the loop and yields "00".
        try {
            int total = 0;
            for (int i = 0; i < content.length(); i += 2) {
                total += Integer.parseInt(content.substring(i, i + 2), 16);
            }
            String sumHex = Integer.toHexString(total % 256);
            return sumHex.length() < 2 ? "0" + sumHex : sumHex;
        } catch (Exception e) {
            Log.e(TAG, "Error calculating checksum: " + e.getMessage(), e);
            return "00";
        }
    }

    /**
     * Accepts only the device this side is still connecting to; it cancels reconnects and the
     * ready timeout, promotes the device to currentDevice, reports CONNECTED and sends the success
     * analytics event once per request.
     */
    private boolean markPrimaryReady(BleDevice device) {
        if (device == null
                || primaryPhase != GlobalBleStatusManager.ConnectionPhase.CONNECTING
                || !isSameBleDevice(device, primaryConnectingDevice)) {
            return false;
        }
        cancelPrimaryReconnect();
        if (primaryReadyTimeout != null) mainHandler.removeCallbacks(primaryReadyTimeout);
        currentDevice = device;
        primaryConnectingDevice = null;
        product = primaryTargetProduct;
        primaryPhase = GlobalBleStatusManager.ConnectionPhase.CONNECTED;
        if (!analyticsConnectionSuccessTracked) {
            analyticsConnectionSuccessTracked = true;
            trackDeviceConnectResult("success", "");
        }
        notifyConnectionState(true, mContext.getString(R.string.ble_connected), primaryPhase,
                primaryRequestId, product);
        return true;
    }

    private boolean markSecondaryReady(BleDevice device) {
        if (device == null
                || secondaryPhase != GlobalBleStatusManager.ConnectionPhase.CONNECTING
                || !isSameBleDevice(device, secondaryConnectingDevice)) {
            return false;
        }
        cancelSecondaryReconnect();
        if (secondaryReadyTimeout != null) mainHandler.removeCallbacks(secondaryReadyTimeout);
        secondaryDevice = device;
        secondaryConnectingDevice = null;
        secondaryProduct = secondaryTargetProduct;
        secondaryPhase = GlobalBleStatusManager.ConnectionPhase.CONNECTED;
        notifySecondaryConnectionState(true, mContext.getString(R.string.ble_connected),
                secondaryPhase, secondaryRequestId, secondaryProduct);
        return true;
    }

    /**
     * Synchronized because connectPrimary and connectSecondary call it on the caller's thread; on
     * overflow the counter restarts at 1 so ids stay positive.
     */
    private synchronized long nextRequestId() {
        requestSequence++;
        if (requestSequence <= 0) requestSequence = 1;
        return requestSequence;
    }

    /**
     * Logs and forwards the primary state to GlobalBleStatusManager together with the request id
     * it belongs to.
     */
    private void notifyConnectionState(boolean connected, String message,
                                       GlobalBleStatusManager.ConnectionPhase phase, long requestId, Product product) {
        // 更新连接状态
        Log.i(TAG, "Primary state request=" + requestId
                + ", phase=" + phase
                + ", connected=" + connected
                + ", product=" + (product == null ? "none" : product.getProductNo()));
        GlobalBleStatusManager.getInstance().updateConnectState(connected, message, product, phase, requestId);
    }

    // 通知蓝牙数据接收（通用）
    private void notifyDataReceived(String batValue, int type, String bleName, boolean flag, String value) {
        GlobalBleStatusManager.getInstance().updateBleData(batValue, type, bleName, flag, value);
    }

    private void notifySecondaryConnectionState(boolean connected, String message,
            GlobalBleStatusManager.ConnectionPhase phase, long requestId, Product product) {
        // Every non-connected secondary state ends a pending secondary disconnect pause with
        // false, so its caller is not left waiting.
        if (!connected) {
            finishSecondaryDisconnectPause(false);
        }
        Log.i(TAG, "Secondary state request=" + requestId
                + ", phase=" + phase
                + ", connected=" + connected
                + ", product=" + (product == null ? "none" : product.getProductNo()));
        GlobalBleStatusManager.getInstance().updateSecondaryConnectState(connected, message,
                product, phase, requestId);
    }

    /**
     * After init, a primary request abandons any half-made connection, waits for an earlier
     * deliberate disconnect to finish, or disconnects a still-connected device and waits for it,
     * and only then starts scanning after SCANNER_RELEASE_DELAY_MS.
     */
    private void preparePrimaryConnection(long requestId) {
        if (!isCurrentPrimaryRequest(requestId) || ble == null || !isInited) return;
        if (!isBleEnabled()) {
            failPrimaryRequest(mContext.getString(R.string.bluetooth_off), "bluetooth_off");
            return;
        }

        BleDevice pending = primaryConnectingDevice;
        if (pending != null) {
            abandonConnectingDevice(pending);
            primaryConnectingDevice = null;
        }
        if (isAddressConnected(primaryDisconnectingAddress)) {
            primaryPhase = GlobalBleStatusManager.ConnectionPhase.DISCONNECTING;
            notifyConnectionState(false, mContext.getString(R.string.ble_connecting), primaryPhase,
                    requestId, primaryTargetProduct);
            waitForPrimaryRemoval(requestId, 0);
            return;
        }
        primaryDisconnectingAddress = null;
        BleDevice connected = currentDevice;
        if (connected != null && connected.isConnected()) {
            stopPrimaryLooperCommands();
            primaryPhase = GlobalBleStatusManager.ConnectionPhase.DISCONNECTING;
            primaryDisconnectingAddress = connected.getBleAddress();
            notifyConnectionState(false, mContext.getString(R.string.ble_connecting), primaryPhase,
                    requestId, primaryTargetProduct);
            ble.disconnect(connected, connectCallback);
            waitForPrimaryRemoval(requestId, 0);
            return;
        }
        currentDevice = null;
        primaryDisconnectingAddress = null;
        startPrimaryScan(requestId, SCANNER_RELEASE_DELAY_MS);
    }

    /**
     * First two characters of deviceNo, used as the device prefix in commands, or null when
     * deviceNo is null or shorter than two.
     */
    private static String protocolDevicePrefix(String deviceNo) {
        return deviceNo == null || deviceNo.length() < 2 ? null : deviceNo.substring(0, 2);
    }

    /**
     * Same test as isConnected, returning the device or null.
     */
    private BleDevice resolvePrimaryDevice() {
        if (primaryPhase != GlobalBleStatusManager.ConnectionPhase.CONNECTED) {
            return null;
        }
        if (currentDevice != null && currentDevice.isConnected()) {
            return currentDevice;
        }
        return null;
    }

    // 把命令改写为目标设备的协议前缀和功能码，保留其余部分。
    private List<ControlModelCommand> retargetCommands(List<ControlModelCommand> commands,
                                                       String newDeviceNo, String funcCode) {
        if (TextUtils.isEmpty(newDeviceNo) || TextUtils.isEmpty(funcCode)) {
            return commands;
        }
        String newHexNo = protocolDevicePrefix(newDeviceNo);
        if (newHexNo == null) {
            return commands;
        }

        ArrayList<ControlModelCommand> retargeted = new ArrayList<>();
        for (ControlModelCommand command : commands) {
            if (command == null || TextUtils.isEmpty(command.getCommand())) {
                continue;
            }
            String cmd = command.getCommand();
            if (cmd.length() >= 4) {
                // e.g. "d1050123" with a deviceNo starting "c0" and funcCode "09" becomes
                // "c0090123"; commands under four characters are copied unchanged.
                cmd = newHexNo + funcCode + cmd.substring(4);
            }

            retargeted.add(new ControlModelCommand(
                    cmd,
                    command.getStrength(),
                    command.getTime(),
                    newDeviceNo,
                    TextUtils.isEmpty(command.getStrengthCommand())
                            ? "" : command.getStrengthCommand(),
                    TextUtils.isEmpty(command.getTimeCommand())
                            ? "" : command.getTimeCommand(),
                    command.getClick()));
        }
        // If every command was null or empty, the original list is returned.
        return retargeted.isEmpty() ? commands : retargeted;
    }

    /**
     * Runs at once on the main thread; from any other thread it is posted, so the caller returns
     * before it runs.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Products are equal when their product numbers are equal and neither is null.
     */
    private boolean sameProduct(Product first, Product second) {
        return first != null && second != null
                && TextUtils.equals(first.getProductNo(), second.getProductNo());
    }

    /**
     * Queues the next attempt for a pause write, replacing any retry already pending for the key;
     * if the token has been replaced meanwhile nothing is scheduled.
     */
    private void schedulePauseRetry(BleDevice device, String command, String writeKey,
                                    Object writeToken, int attempt, long delayMs,
                                    PauseSequenceCompletion completion) {
        if (pauseWriteTokens.get(writeKey) != writeToken) {
            return;
        }
        Runnable oldRetry = pauseRetryRunnables.remove(writeKey);
        if (oldRetry != null) {
            mainHandler.removeCallbacks(oldRetry);
        }
        Runnable retry = () -> {
            pauseRetryRunnables.remove(writeKey);
            writePauseWithConfirmation(device, command, writeKey, writeToken, attempt, completion);
        };
        pauseRetryRunnables.put(writeKey, retry);
        mainHandler.postDelayed(retry, delayMs);
    }

    // 延迟后以新的请求 id 重新发起主设备连接。
    private void schedulePrimaryReconnect(Product requestedProduct, long requestId) {
        // Nothing is scheduled without a valid product, a context and Bluetooth on; the window is
        // cancelled instead.
        if (!isValidProduct(requestedProduct) || mContext == null || !isBleEnabled()) {
            cancelPrimaryReconnect();
            return;
        }
        primaryReconnectRunnable = () -> schedulePrimaryReconnectDue(requestId, requestedProduct);
        mainHandler.postDelayed(primaryReconnectRunnable, RECONNECT_DELAY_MS);
    }

    private void schedulePrimaryScanTimeout(long requestId, int generation) {
        primaryScanTimeoutRunnable = () -> onPrimaryScanTimeout(requestId, generation);
        mainHandler.postDelayed(primaryScanTimeoutRunnable, SCAN_TIMEOUT);
    }

    private void scheduleSecondaryReconnect(Product requestedProduct, long requestId) {
        if (!isValidProduct(requestedProduct) || mContext == null || !isBleEnabled()) {
            cancelSecondaryReconnect();
            return;
        }
        secondaryReconnectRunnable = () -> onSecondaryReconnectDue(requestId, requestedProduct);
        mainHandler.postDelayed(secondaryReconnectRunnable, RECONNECT_DELAY_MS);
    }

    private void scheduleSecondaryScanTimeout(long requestId, int generation) {
        secondaryScanTimeoutRunnable = () -> onSecondaryScanTimeout(requestId, generation);
        mainHandler.postDelayed(secondaryScanTimeoutRunnable, SCAN_TIMEOUT);
    }

    /**
     * The prefix keeps secondary channels apart from primary ones with the same function code.
     */
    private String secondaryChannelKey(String functionCode) {
        return "secondary:" + functionCode;
    }

    private void sendCommandToDevice(BleDevice device, String command) {
        sendCommandToDevice(device, command, null);
    }

    private void sendCommandToDevice(BleDevice device, String command,
                                     PauseSequenceCompletion completion) {
        sendCommandToDevice(device, command, completion, false);
    }

    private void sendCommandToDevice(BleDevice device, String command,
                                     PauseSequenceCompletion completion, boolean pauseSequenceWrite) {
        sendCommandToDevice(device, command, completion, pauseSequenceWrite, false);
    }

    /**
     * Central write path. A write needs Bluetooth on and the device to be the fully connected
     * primary or secondary object. It is then refused during that side's disconnect pause unless
     * it belongs to a pause sequence, and refused for the primary while audio control is claimed
     * unless it is an audio-control or pause write. Each refusal reports false to completion.
     */
    private void sendCommandToDevice(BleDevice device, String command,
                                     PauseSequenceCompletion completion, boolean pauseSequenceWrite,
                                     boolean audioControlWrite) {
        if (!isBleEnabled() || device == null || !device.isConnected() || TextUtils.isEmpty(command)) {
            if (completion != null) {
                completion.onComplete(false);
            }
            return;
        }
        if (!(device == currentDevice && isConnected())
                && !(device == secondaryDevice && isSecondaryConnected())) {
            if (completion != null) {
                completion.onComplete(false);
            }
            return;
        }
        // targetsSecondary compares by address and selects which disconnect-pause flag and
        // blocking rule apply.
        String writeKey = commandWriteKey(device, command);
        boolean targetsSecondary = isSameBleDevice(device, secondaryDevice);
        boolean disconnectPauseInFlight = targetsSecondary
                ? secondaryDisconnectPauseInFlight : primaryDisconnectPauseInFlight;
        if (disconnectPauseInFlight && !pauseSequenceWrite) {
            if (completion != null) {
                completion.onComplete(false);
            }
            return;
        }
        // 主设备被音频控制占用时，只放行音频控制自身和暂停序列的写入
        if (audioControlOwner != null && !targetsSecondary && !audioControlWrite && !pauseSequenceWrite) {
            if (completion != null) {
                completion.onComplete(false);
            }
            return;
        }
        // Allowed writes: pause frames go through confirmation with a fresh token, other commands
        // are written once with the checksum. Only pause frames report through completion, so a
        // non-pause command given a completion gets false and is not written.
        if (!shouldBlockCommandDuringPause(pauseSequenceActive, pauseSequenceIncludesSecondary,
                targetsSecondary) || pauseSequenceWrite) {
            cancelPendingPauseRetry(writeKey);
            if (isPauseCommand(command)) {
                Object writeToken = new Object();
                pauseWriteTokens.put(writeKey, writeToken);
                writePauseWithConfirmation(device, command, writeKey, writeToken, 1, completion);
                return;
            }
            if (completion != null) {
                completion.onComplete(false);
                return;
            }
            // e.g. "c0-09-0000" → checksum over "c0090000" is "c9" → bytes c0 09 00 00 c9.
            write(device, ByteUtils.hexStr2Bytes((command + makeCheckSum(command.replace("-", ""))).replace("-", "")));
            return;
        }
        // 暂停进行中被拦截的普通命令，等暂停结束后再发送
        if (!isPauseCommand(command) && completion == null) {
            // Only non-pause commands without a completion are kept; blocked pause frames and
            // writes with a completion are not kept.
            synchronized (deferredCommands) {
                deferredCommands.put(writeKey, new DeferredCommand(device, command));
            }
        }
    }

    /**
     * Goes through the public send methods, so their connection checks apply to every loop tick.
     */
    private void sendCommandToTarget(boolean secondary, String command) {
        if (secondary) {
            sendSecondaryCommand(command);
        } else {
            sendConnectCommand(command);
        }
    }

    /**
     * Starts or replaces the loop for one channel key; primary loops are refused while audio
     * control is claimed. A list of only pause frames sends the first one once and starts no loop.
     * Otherwise the first command goes out now and the loop then walks the list in order, waiting
     * each command's own time after sending it.
     */
    private boolean sendLooperCommand(List<ControlModelCommand> commands, String funcCode,
                                     boolean secondary) {
        if (!secondary && audioControlOwner != null) {
            return false;
        }
        if (!isBleEnabled()
                || commands.isEmpty()
                || TextUtils.isEmpty(funcCode)) {
            Log.w(TAG, "Cannot send looped commands: Bluetooth disabled, commands empty, or funcCode null");
            return false;
        }
        if (secondary ? !isSecondaryConnected() : !isConnected()) {
            Log.w(TAG, "Cannot send looped commands: target device is disconnected");
            return false;
        }
        stopLooperCommandFunc(funcCode);

        // 全部为暂停命令时不循环，只发送给目标设备一次。
        boolean onlyPauseCommands = true;
        for (ControlModelCommand cmd : commands) {
            if (cmd == null || !isPauseCommand(cmd.getCommand())) {
                onlyPauseCommands = false;
                break;
            }
        }
        if (onlyPauseCommands) {
            sendCommandToTarget(secondary, commands.get(0).getCommand());
            return true;
        }

        channelCommands.put(funcCode, new CopyOnWriteArrayList<>(commands));
        channelCounts.put(funcCode, 1);

        Runnable looperRunnable = new Runnable() {
            @Override
            public void run() {
                // A tick for a side that is no longer connected stops its channel instead of
                // sending.
                if (secondary ? !isSecondaryConnected() : !isConnected()) {
                    stopLooperCommandFunc(funcCode);
                    return;
                }
                List<ControlModelCommand> commandList = channelCommands.get(funcCode);
                if (commandList == null || commandList.isEmpty()) return;

                Integer count = channelCounts.get(funcCode);
                int safeCount = (count != null) ? count : 0;
                // Index is count % size, e.g. with three commands the ticks with counts 1, 2, 3
                // send indices 1, 2, 0.
                ControlModelCommand controlCommand = commandList.get(safeCount % commandList.size());
                Log.e("channel.size(" + funcCode + ")", commandList.size() + "");
                Log.e("channel.count(" + funcCode + ")", controlCommand.getTime() + "");

                String commandText = controlCommand.getCommand();
                int intervalMs = controlCommand.getTime();
                // Random mode replaces characters 24–25 with a value from 16 to 64 and waits a
                // random interval from COMMAND_INTERVALS.
                if (isRandom) {
                    String random = generateRandomNumber(16, 64) + "";
                    commandText = replaceSubstring(commandText, random, 24, 25);
                    intervalMs = getRandomValue(COMMAND_INTERVALS);
                }
                sendCommandToTarget(secondary, commandText);
                channelCounts.put(funcCode, safeCount + 1);
                mainHandler.postDelayed(this, intervalMs);
            }
        };
        channelRunnables.put(funcCode, looperRunnable);

        sendCommandToTarget(secondary, commands.get(0).getCommand());
        mainHandler.postDelayed(looperRunnable, commands.get(0).getTime());
        return true;
    }

    // 每条确认完成后再发送下一条，各条结果累积为整体结果。
    private void sendPauseSequence(BleDevice device, List<String> commands, int index, boolean success, PauseSequenceCompletion completion) {
        // Steps run in order, each starting only after the previous write is confirmed or given
        // up; e.g. three frames where the second fails still send the third, and the total is
        // false. An empty list completes true at once.
        if (index >= commands.size()) {
            completion.onComplete(success);
            return;
        }
        sendCommandToDevice(device, commands.get(index),
                acknowledged -> onPauseSequenceStepDone(device, commands, index, success, completion,
                        acknowledged), true);
    }

    /**
     * Nothing is blocked without an active sequence; a sequence covering both sides blocks every
     * write, and a primary-only sequence blocks only writes that do not target the secondary.
     */
    public static boolean shouldBlockCommandDuringPause(boolean pauseSequenceActive,
                                                        boolean pauseIncludesSecondary,
                                                        boolean commandTargetsSecondary) {
        if (!pauseSequenceActive) {
            return false;
        }
        return pauseIncludesSecondary || !commandTargetsSecondary;
    }

    // 主/副设备共享一个 Ble，但各自延迟启动扫描。
    private void startPrimaryScan(long requestId, long delayMs) {
        if (!isCurrentPrimaryRequest(requestId) || ble == null || !isInited) {
            return;
        }
        // 取消旧的扫描任务，确保同一时间只保留一条有效扫描链路。
        cancelPrimaryScanCallbacks();
        // The generation is captured now so a later bump turns this start into a no-op.
        int generation = primaryScanGeneration;
        primaryScanStartRunnable = () -> onPrimaryScanStart(requestId, generation);
        mainHandler.postDelayed(primaryScanStartRunnable, delayMs);
    }

    private void startSecondaryScan(long requestId, long delayMs) {
        if (!isCurrentSecondaryRequest(requestId) || ble == null || !isInited) return;
        cancelSecondaryScanCallbacks();
        int generation = secondaryScanGeneration;
        secondaryScanStartRunnable = () -> onSecondaryScanStart(requestId, generation);
        mainHandler.postDelayed(secondaryScanStartRunnable, delayMs);
    }

    // 业务层发起“停止并暂停”，此时循环停止要立即生效，否则暂停帧发出后旧循环会继续写入。
    private void stopAndPauseConnectedDevicesOnMain(boolean includeSecondary,
                                                    PauseAllCompletion completion) {
        if (includeSecondary) {
            stopAllLooperCommands();
        } else {
            stopPrimaryLooperCommands();
        }
        // Deferred commands for the devices being paused are discarded; with a primary-only pause,
        // those queued for the secondary are kept.
        synchronized (deferredCommands) {
            deferredCommands.entrySet().removeIf(entry ->
                    includeSecondary || !isSameBleDevice(entry.getValue().device, secondaryDevice));
        }
        // An earlier pending completion is kept and runs before this one.
        PauseAllCompletion earlierCompletion = pendingAfterPauseCompletion;
        pendingAfterPauseCompletion = earlierCompletion == null ? completion : success -> {
            earlierCompletion.onComplete(success);
            completeIfPresent(completion, success);
        };
        // A request arriving mid-sequence joins it: its completion is chained and it can widen the
        // scope to the secondary, which finishPrimaryPauseSequence reads when the primary stage
        // ends.
        if (pauseSequenceActive) {
            pauseSequenceIncludesSecondary |= includeSecondary;
            Log.i(TAG, "Coalesced pause request, includeSecondary=" + pauseSequenceIncludesSecondary);
            return;
        }
        pauseSequenceActive = true;
        pauseSequenceIncludesSecondary = includeSecondary;
        pauseSequenceAcknowledged = true;
        // Without a connected primary the primary stage is skipped and the sequence moves straight
        // to the secondary stage, or ends with true.
        List<String> commands = isConnected()
                ? getAllPauseCommands(product) : new ArrayList<>();
        Log.i(TAG, "Pause primary sequence=" + commands + ", includeSecondary=" + includeSecondary);
        if (!commands.isEmpty()) {
            sendPauseSequence(resolvePrimaryDevice(), commands, 0, true,
                    this::finishPrimaryPauseSequence);
        } else {
            finishPrimaryPauseSequence(true);
        }
    }

    /**
     * Keys are copied first because stopLooperCommandFunc removes entries from the map.
     */
    private void stopPrimaryLooperCommands() {
        List<String> channelKeys = new ArrayList<>(channelRunnables.keySet());
        for (String key : channelKeys) {
            if (!key.startsWith("secondary:")) {
                stopLooperCommandFunc(key);
            }
        }
    }

    // 扫描是 Ble 的全局动作，停止后清除扫描归属。
    private void stopScanner() {
        if (ble != null && ble.isScanning()) {
            ble.stopScan();
        }
        scanOwner = ScanOwner.NONE;
    }

    /**
     * Same as stopPrimaryLooperCommands, but for keys with the secondary prefix.
     */
    private void stopSecondaryLooperCommands() {
        List<String> channelKeys = new ArrayList<>(channelRunnables.keySet());
        for (String key : channelKeys) {
            if (key.startsWith("secondary:")) {
                stopLooperCommandFunc(key);
            }
        }
    }

    /**
     * Sends a device_connect_result event with result and, when not empty, error_code; nothing is
     * sent after release().
     */
    private void trackDeviceConnectResult(String result, String errorCode) {
        if (mContext == null) return;
        HashMap props = new HashMap<>();
        props.put("result", result);
        if (errorCode != null && !errorCode.isEmpty()) {
            props.put("error_code", errorCode);
        }
        UmengAnalytics.trackEvent(mContext, "device_connect_result", props);
    }

    /**
     * Returns the message for the first missing piece, checking the service, then the write
     * characteristic, then the notify characteristic; null when all exist. A null gatt counts as a
     * missing service.
     */
    private String validateGattServices(BluetoothGatt gatt) {
        if (gatt == null) {
            return mContext.getString(R.string.localized_ble_service_not_found);
        }
        final UUID serviceUUID = UUID.fromString(UuidUtils.uuid16To128("FFE0"));
        final UUID characteristicUUID = UUID.fromString(UuidUtils.uuid16To128("FFE1"));
        final UUID notifyUUID = UUID.fromString(UuidUtils.uuid16To128("FFE2"));

        if (gatt.getService(serviceUUID) == null) {
            return mContext.getString(R.string.localized_ble_service_not_found);
        }
        if (gatt.getService(serviceUUID).getCharacteristic(characteristicUUID) == null) {
            return mContext.getString(R.string.localized_ble_write_characteristic_not_found);
        }
        if (gatt.getService(serviceUUID).getCharacteristic(notifyUUID) == null) {
            return mContext.getString(R.string.localized_ble_notify_characteristic_not_found);
        }
        return null;
    }

    // 等待旧连接真正从系统 GATT 列表中消失，避免旧对象晚到断开回调污染新 requestId。
    private void waitForPrimaryRemoval(long requestId, int count) {
        if (!isCurrentPrimaryRequest(requestId)
                || primaryPhase != GlobalBleStatusManager.ConnectionPhase.DISCONNECTING) {
            return;
        }
        if (!isAddressConnected(primaryDisconnectingAddress)) {
            currentDevice = null;
            primaryDisconnectingAddress = null;
            startPrimaryScan(requestId, SCANNER_RELEASE_DELAY_MS);
            return;
        }
        // After 50 polls 100 ms apart the request fails with "disconnect_timeout".
        if (count >= DISCONNECT_MAX_POLLS) {
            failPrimaryRequest(mContext.getString(
                    R.string.localized_ble_connect_failed_code, -1), "disconnect_timeout");
            return;
        }
        primaryDisconnectWaitRunnable =
                () -> waitForPrimaryRemoval(requestId, count + 1);
        mainHandler.postDelayed(primaryDisconnectWaitRunnable, DISCONNECT_POLL_DELAY_MS);
    }

    /**
     * Secondary counterpart of waitForPrimaryRemoval.
     */
    private void waitForSecondaryRemoval(long requestId, int count) {
        if (!isCurrentSecondaryRequest(requestId)
                || secondaryPhase != GlobalBleStatusManager.ConnectionPhase.DISCONNECTING) {
            return;
        }
        if (!isAddressConnected(secondaryDisconnectingAddress)) {
            secondaryDevice = null;
            secondaryDisconnectingAddress = null;
            startSecondaryScan(requestId, SCANNER_RELEASE_DELAY_MS);
            return;
        }
        if (count >= DISCONNECT_MAX_POLLS) {
            failSecondaryRequest(mContext.getString(
                    R.string.localized_ble_connect_failed_code, -1));
            return;
        }
        secondaryDisconnectWaitRunnable =
                () -> waitForSecondaryRemoval(requestId, count + 1);
        mainHandler.postDelayed(secondaryDisconnectWaitRunnable, DISCONNECT_POLL_DELAY_MS);
    }

    // 暂停帧写入后等待确认，未确认时重试。
    private void writePauseWithConfirmation(BleDevice device, String command, String writeKey,
                                            Object writeToken, int attempt,
                                            PauseSequenceCompletion completion) {
        if (pauseWriteTokens.get(writeKey) != writeToken) {
            return;
        }
        // A disconnected device ends the write with false and drops its token.
        if (!isBleEnabled() || device == null || !device.isConnected()) {
            pauseWriteTokens.remove(writeKey, writeToken);
            Log.w(TAG, "Pause write cancelled because device disconnected, channel=" + writeKey);
            if (completion != null) {
                completion.onComplete(false);
            }
            return;
        }
        // Reached with attempt 4 after three tries without confirmation.
        if (attempt > PAUSE_WRITE_MAX_ATTEMPTS) {
            pauseWriteTokens.remove(writeKey, writeToken);
            Log.e(TAG, "Pause write was not confirmed after retries, channel=" + writeKey);
            if (completion != null) {
                completion.onComplete(false);
            }
            return;
        }

        // The checksum is appended the same way as in the normal write path.
        byte[] data = ByteUtils.hexStr2Bytes((command + makeCheckSum(command.replace("-", ""))).replace("-", ""));
        BluetoothGattCharacteristic writeCharacteristic =
                ble.getBleRequest().getWriteCharacteristic(device.getBleAddress());
        boolean supportsWrite = writeCharacteristic != null
                && (writeCharacteristic.getProperties()
                & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0;
        boolean supportsNoResponse = writeCharacteristic != null
                && (writeCharacteristic.getProperties()
                & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0;
        // Characteristic with only write-without-response: no confirmation can arrive, so the
        // frame is repeated. e.g. attempts 1 and 2 are queued and retried 80 ms later, and a
        // queued attempt 3 completes true; a frame that cannot be queued on attempt 3 completes
        // false.
        if (!supportsWrite && supportsNoResponse) {
            if (pauseSequenceActive) {
                // Marks the sequence as not acknowledged, which onPauseAudioControl reports as
                // pauseSent false.
                pauseSequenceAcknowledged = false;
            }
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            boolean queued = ble.write(device, data, null);
            Log.i(TAG, "Pause write without response, channel=" + writeKey
                    + ", attempt=" + attempt + ", accepted=" + queued
                    + ", command=" + command);
            if (queued && attempt >= PAUSE_WRITE_MAX_ATTEMPTS) {
                cancelPendingPauseRetry(writeKey);
                if (completion != null) {
                    completion.onComplete(true);
                }
            } else if (!queued && attempt < PAUSE_WRITE_MAX_ATTEMPTS) {
                schedulePauseRetry(device, command, writeKey, writeToken, attempt + 1,
                        PAUSE_WRITE_RETRY_DELAY_MS, completion);
            } else if (queued) {
                schedulePauseRetry(device, command, writeKey, writeToken, attempt + 1,
                        PAUSE_WRITE_RETRY_DELAY_MS, completion);
            } else {
                cancelPendingPauseRetry(writeKey);
                if (completion != null) {
                    completion.onComplete(false);
                }
            }
            return;
        }
        if (writeCharacteristic != null) {
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
        // Write with response: onWriteSuccess for this device and token confirms the frame, and
        // onWriteFailed retries after 80 ms.
        boolean started = ble.write(device, data, new BleWriteCallback<BleDevice>() {
            @Override
            public void onWriteSuccess(BleDevice writtenDevice,
                                       BluetoothGattCharacteristic writtenCharacteristic) {
                if (!isSameBleDevice(writtenDevice, device)
                        || pauseWriteTokens.get(writeKey) != writeToken) {
                    return;
                }
                cancelPendingPauseRetry(writeKey);
                pauseWriteTokens.remove(writeKey, writeToken);
                Log.i(TAG, "Pause write confirmed, channel=" + writeKey
                        + ", attempt=" + attempt + ", command=" + command);
                if (completion != null) {
                    completion.onComplete(true);
                }
            }

            @Override
            public void onWriteFailed(BleDevice writeDevice, int errorCode) {
                if (!isSameBleDevice(writeDevice, device)
                        || pauseWriteTokens.get(writeKey) != writeToken) {
                    return;
                }
                Log.w(TAG, "Pause write failed, channel=" + writeKey
                        + ", attempt=" + attempt + ", errorCode=" + errorCode);
                schedulePauseRetry(device, command, writeKey, writeToken, attempt + 1,
                        PAUSE_WRITE_RETRY_DELAY_MS, completion);
            }
        });
        // If the write did not start, retry after 80 ms; if it started and no retry is pending,
        // schedule one after 600 ms as the confirmation timeout, which onWriteSuccess cancels. The
        // pending check keeps a retry that onWriteFailed has already queued.
        if (!started || pauseRetryRunnables.get(writeKey) == null) {
            schedulePauseRetry(device, command, writeKey, writeToken, attempt + 1,
                    started ? PAUSE_WRITE_CONFIRM_TIMEOUT_MS : PAUSE_WRITE_RETRY_DELAY_MS,
                    completion);
        }
    }

    /**
     * Primary entry point. Returns -1 without a context, with an unusable product or while a
     * primary disconnect pause runs; otherwise it returns the new request id at once while the
     * work runs on the main thread, and status for that id arrives through GlobalBleStatusManager.
     */
    public long connectPrimary(Context context, Product requestedProduct) {
        if (context == null || !isValidProduct(requestedProduct) || primaryDisconnectPauseInFlight) {
            return -1;
        }
        long requestId = nextRequestId();
        runOnMain(() -> {
            cancelPrimaryReconnect();
            beginPrimaryRequest(context.getApplicationContext(), requestedProduct, requestId);
        });
        return requestId;
    }

    /**
     * Secondary entry point; it also needs a connected primary at call time and returns -1
     * otherwise. It takes no context and uses the one kept from the primary request.
     */
    public long connectSecondary(Product requestedProduct) {
        if (!isValidProduct(requestedProduct) || secondaryDisconnectPauseInFlight
                || !isConnected()) {
            return -1;
        }
        long requestId = nextRequestId();
        runOnMain(() -> {
            cancelSecondaryReconnect();
            beginSecondaryRequest(requestedProduct, requestId);
        });
        return requestId;
    }
}
