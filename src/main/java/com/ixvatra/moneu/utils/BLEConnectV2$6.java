/*
 * Serves as the connect callback shared by the primary and secondary slots of BLEConnectV2,
 * routing each GATT event to the slot the device belongs to. Abandoned devices are checked before
 * any slot logic, and a still-connected abandoned device is disconnected rather than handed to a
 * slot. A disconnect that a slot requested completes its DISCONNECTING step by clearing its device
 * and rescanning. An unexpected drop of a CONNECTED device resets the slot to IDLE and, when
 * allowed, opens a 30 s reconnect window. Connection failures either rescan or fail the request,
 * and failed service validation or a reconnect deadline also fails it.
 */
package com.ixvatra.moneu.utils;

import android.bluetooth.BluetoothGatt;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.data.Product;

class BLEConnectV2$6 extends BleConnectCallback<BleDevice> {
    final BLEConnectV2 owner;

    public BLEConnectV2$6(BLEConnectV2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onConnectionChanged(BleDevice device) {
        String address;
        if (BLEConnectV2.getBle2(owner) == null || device == null || BLEConnectV2.getContext(owner) == null) {
            return;
        }
        address = device.getBleAddress();
        // Abandoned addresses are checked before the disconnecting and slot matches, so in this
        // method a stale link is never taken for a slot's current device.
        if (BLEConnectV2.getAbandonedConnectionAddresses(owner).contains(address)) {
            if (device.isConnected()) {
                Log.w("BLEConnect", "Disconnect stale GATT callback: " + address);
                BLEConnectV2.getBle2(owner).disconnect(device, BLEConnectV2.getConnectCallback(owner));
            } else {
                // Once the stale link is down, its address leaves the set; both slots are then
                // checked, because the same address may also be the one a slot was waiting to see
                // disconnect.
                BLEConnectV2.getAbandonedConnectionAddresses(owner).remove(address);
                if (TextUtils.equals(address, BLEConnectV2.getPrimaryDisconnectingAddress(owner))) {
                    BLEConnectV2.setCurrentDevice(owner, null);
                    BLEConnectV2.clearPrimaryDisconnectingAddress(owner);
                    // A rescan follows only if the slot is still DISCONNECTING; it starts 250 ms
                    // later under the slot's current request id.
                    if (BLEConnectV2.getPrimaryPhase(owner) == GlobalBleStatusManager.ConnectionPhase.DISCONNECTING) {
                        BLEConnectV2.invokeStartPrimaryScanNow(owner, BLEConnectV2.getPrimaryRequestId(owner), 250L);
                    }
                }
                if (TextUtils.equals(address, BLEConnectV2.getSecondaryDisconnectingAddress(owner))) {
                    BLEConnectV2.setSecondaryDevice(owner, null);
                    BLEConnectV2.clearSecondaryDisconnectingAddress(owner);
                    if (BLEConnectV2.getSecondaryPhase(owner) == GlobalBleStatusManager.ConnectionPhase.DISCONNECTING) {
                        BLEConnectV2.invokeStartSecondaryScanNow(owner, BLEConnectV2.getSecondaryRequestId(owner), 250L);
                    }
                }
            }
        } else if (TextUtils.equals(address, BLEConnectV2.getPrimaryDisconnectingAddress(owner))) {
            // The device the primary slot is disconnecting may still report connected; another
            // disconnect is issued, and the slot waits for the next event.
            if (device.isConnected()) {
                BLEConnectV2.getBle2(owner).disconnect(device, BLEConnectV2.getConnectCallback(owner));
            } else {
                BLEConnectV2.setCurrentDevice(owner, null);
                BLEConnectV2.clearPrimaryDisconnectingAddress(owner);
                if (BLEConnectV2.getPrimaryPhase(owner) == GlobalBleStatusManager.ConnectionPhase.DISCONNECTING) {
                    BLEConnectV2.invokeStartPrimaryScanNow(owner, BLEConnectV2.getPrimaryRequestId(owner), 250L);
                }
            }
        } else if (TextUtils.equals(address, BLEConnectV2.getSecondaryDisconnectingAddress(owner))) {
            // Same handshake as the primary branch, for the secondary slot's pending disconnect.
            if (device.isConnected()) {
                BLEConnectV2.getBle2(owner).disconnect(device, BLEConnectV2.getConnectCallback(owner));
            } else {
                BLEConnectV2.setSecondaryDevice(owner, null);
                BLEConnectV2.clearSecondaryDisconnectingAddress(owner);
                if (BLEConnectV2.getSecondaryPhase(owner) == GlobalBleStatusManager.ConnectionPhase.DISCONNECTING) {
                    BLEConnectV2.invokeStartSecondaryScanNow(owner, BLEConnectV2.getSecondaryRequestId(owner), 250L);
                }
            }
        } else if (BLEConnectV2.invokeIsPrimaryCallbackDevice(owner, device)) {
            // A connected event for the primary slot's device makes it the current device; no
            // phase changes here.
            if (device.isConnected()) {
                BLEConnectV2.setCurrentDevice(owner, device);
            } else if (BLEConnectV2.getPrimaryPhase(owner) == GlobalBleStatusManager.ConnectionPhase.CONNECTED) {
                // Product and request id are read before the slot is reset, so the reconnect below
                // targets the same request and product.
                Product product = BLEConnectV2.getProduct(owner);
                long requestId = BLEConnectV2.getPrimaryRequestId(owner);
                // An unexpected drop of a CONNECTED primary device clears audio control and
                // returns the slot to IDLE; a drop in any other phase changes nothing in this
                // method.
                BLEConnectV2.invokeStopPrimaryLooperCommands(owner);
                BLEConnectV2.clearAudioControlOwner(owner);
                BLEConnectV2.clearAudioControlAddress(owner);
                BLEConnectV2.setCurrentDevice(owner, null);
                BLEConnectV2.setPrimaryPhase(owner, GlobalBleStatusManager.ConnectionPhase.IDLE);
                BLEConnectV2.invokeNotifyConnectionState(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.ble_disconnected), BLEConnectV2.getPrimaryPhase(owner), BLEConnectV2.getPrimaryRequestId(owner), BLEConnectV2.getProduct(owner));
                if (BLEConnectV2.isPrimaryReconnectAllowed(owner)) {
                    // begin stores the address and a deadline 30000 ms ahead (a drop at elapsed
                    // time 100000 ms allows retries until 130000 ms), and while the window is open
                    // the scan filter accepts only this address; the posted deadline runnable uses
                    // the same 30 s.
                    BLEConnectV2.getPrimaryReconnect(owner).begin(address, SystemClock.elapsedRealtime());
                    BLEConnectV2.setPrimaryReconnectDeadline(owner, new ReconnectDeadlineRunnable(this, 0));
                    BLEConnectV2.getMainHandler(owner).postDelayed(BLEConnectV2.getPrimaryReconnectDeadline(owner), 30000L);
                    BLEConnectV2.invokeSchedulePrimaryReconnectNow(requestId, product, owner);
                }
            }
        } else if (BLEConnectV2.invokeIsSecondaryCallbackDevice(owner, device)) {
            if (device.isConnected()) {
                BLEConnectV2.setSecondaryDevice(owner, device);
            } else if (BLEConnectV2.getSecondaryPhase(owner) == GlobalBleStatusManager.ConnectionPhase.CONNECTED) {
                Product product2 = BLEConnectV2.getSecondaryProduct2(owner);
                long requestId2 = BLEConnectV2.getSecondaryRequestId(owner);
                // Mirrors the primary branch but leaves audio control untouched.
                BLEConnectV2.invokeStopSecondaryLooperCommands(owner);
                BLEConnectV2.setSecondaryDevice(owner, null);
                BLEConnectV2.setSecondaryPhase(owner, GlobalBleStatusManager.ConnectionPhase.IDLE);
                BLEConnectV2.invokeNotifySecondaryConnectionState(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.ble_disconnected), BLEConnectV2.getSecondaryPhase(owner), BLEConnectV2.getSecondaryRequestId(owner), BLEConnectV2.getSecondaryProduct2(owner));
                if (BLEConnectV2.isSecondaryReconnectAllowed(owner)) {
                    BLEConnectV2.getSecondaryReconnect(owner).begin(address, SystemClock.elapsedRealtime());
                    BLEConnectV2.setSecondaryReconnectDeadline(owner, new ReconnectDeadlineRunnable(this, 1));
                    BLEConnectV2.getMainHandler(owner).postDelayed(BLEConnectV2.getSecondaryReconnectDeadline(owner), 30000L);
                    BLEConnectV2.invokeScheduleSecondaryReconnectNow(requestId2, product2, owner);
                }
            }
        } else {
            androidx.fragment.app.a_2.y("Ignore stale connection callback: ", address, "BLEConnect");
        }
    }

    /**
     * Static hook that lets other classes run the private primary reconnect-timeout handler.
     */
    public static void runReconnectTimeout(BLEConnectV2$6 callback) {
        callback.handleReconnectTimeout();
    }

    @Override
    public void onReady(BleDevice bleDevice) {
        // Abandoned devices that become ready are disconnected instead of getting notifications
        // enabled.
        if (BLEConnectV2.invokeIsAbandonedDevice(owner, bleDevice)) {
            if (BLEConnectV2.getBle2(owner) != null) {
                BLEConnectV2.getBle2(owner).disconnect(bleDevice, BLEConnectV2.getConnectCallback(owner));
            }
        } else if (BLEConnectV2.invokeIsSecondaryCallbackDevice(owner, bleDevice) && BLEConnectV2.getSecondaryPhase(owner) == GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
            // Notifications are enabled only while the matching slot is CONNECTING; the secondary
            // match is tested before the primary one.
            BLEConnectV2.invokeEnableSecondaryNotify(owner, bleDevice);
        } else if (BLEConnectV2.invokeIsPrimaryCallbackDevice(owner, bleDevice) && BLEConnectV2.getPrimaryPhase(owner) == GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
            owner.enableNotify(bleDevice);
        }
    }

    @Override
    public void onServicesDiscovered(BleDevice bleDevice, BluetoothGatt gatt) {
        if (BLEConnectV2.invokeIsAbandonedDevice(owner, bleDevice)) {
            if (BLEConnectV2.getBle2(owner) != null) {
                BLEConnectV2.getBle2(owner).disconnect(bleDevice, BLEConnectV2.getConnectCallback(owner));
            }
        } else if (BLEConnectV2.invokeIsPrimaryCallbackDevice(owner, bleDevice) || BLEConnectV2.invokeIsSecondaryCallbackDevice(owner, bleDevice)) {
            // A null result means the services passed; otherwise the matching slot's request fails
            // with that message and the link is dropped.
            String serviceValidationError = BLEConnectV2.invokeValidateGattServices(owner, gatt);
            if (serviceValidationError != null) {
                // If the device matches both slots, the secondary slot's request is the one that
                // fails.
                if (BLEConnectV2.invokeIsSecondaryCallbackDevice(owner, bleDevice)) {
                    BLEConnectV2.invokeFailSecondaryRequest(owner, serviceValidationError);
                } else {
                    BLEConnectV2.invokeFailPrimaryRequest(owner, serviceValidationError, "service_validation");
                }
                if (BLEConnectV2.getBle2(owner) != null) {
                    BLEConnectV2.getBle2(owner).disconnect(bleDevice, BLEConnectV2.getConnectCallback(owner));
                }
            }
        }
    }

    @Override
    public void onConnectFailed(BleDevice device, int errorCode) {
        if (BLEConnectV2.getContext(owner) == null || device == null) {
            return;
        }
        String address = device.getBleAddress();
        // Set.remove returns true only when the address was present, so the failure of an
        // abandoned attempt is consumed silently and the address is cleared in one step.
        if (BLEConnectV2.getAbandonedConnectionAddresses(owner).remove(address)) {
            return;
        }
        if (BLEConnectV2.invokeIsSecondaryCallbackDevice(owner, device)) {
            BLEConnectV2.setSecondaryDevice(owner, null);
            BLEConnectV2.setSecondaryConnectingDevice(owner, null);
            // A first connect in CONNECTING with no reconnect window is rescanned after 600 ms
            // while the scan pass count is below 2: pass 1 rescans, pass 2 fails. Otherwise the
            // request fails unless it is already FAILED, which avoids reporting the same failure
            // twice.
            if (BLEConnectV2.getSecondaryPhase(owner) != GlobalBleStatusManager.ConnectionPhase.CONNECTING || BLEConnectV2.getSecondaryReconnect(owner).address != null || BLEConnectV2.getSecondaryScanPass(owner) >= 2) {
                if (BLEConnectV2.getSecondaryPhase(owner) != GlobalBleStatusManager.ConnectionPhase.FAILED) {
                    BLEConnectV2.invokeFailSecondaryRequest(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.localized_ble_connect_failed_code, errorCode));
                }
            } else {
                BLEConnectV2.invokeStartSecondaryScanNow(owner, BLEConnectV2.getSecondaryRequestId(owner), 600L);
            }
        } else if (BLEConnectV2.invokeIsPrimaryCallbackDevice(owner, device)) {
            BLEConnectV2.setCurrentDevice(owner, null);
            BLEConnectV2.setPrimaryConnectingDevice(owner, null);
            if (BLEConnectV2.getPrimaryPhase(owner) != GlobalBleStatusManager.ConnectionPhase.CONNECTING || BLEConnectV2.getPrimaryReconnect(owner).address != null || BLEConnectV2.getPrimaryScanPass(owner) >= 2) {
                if (BLEConnectV2.getPrimaryPhase(owner) != GlobalBleStatusManager.ConnectionPhase.FAILED) {
                    // The raw error code also becomes the failure reason string, for example "8"
                    // for code 8.
                    BLEConnectV2.invokeFailPrimaryRequest(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.localized_ble_connect_failed_code, errorCode), String.valueOf(errorCode));
                }
            } else {
                BLEConnectV2.invokeStartPrimaryScanNow(owner, BLEConnectV2.getPrimaryRequestId(owner), 600L);
            }
        }
    }

    @Override
    public void onConnectCancel(BleDevice device) {
        if (device != null) {
            Log.i("BLEConnect", "Connect cancelled: " + device.getBleAddress());
        }
    }

    private void handleReconnectTimeout() {
        // The primary reconnect window is cancelled before the request fails with reason
        // "reconnect_timeout" and the no-device-found message.
        BLEConnectV2.invokeCancelPrimaryReconnect(owner);
        BLEConnectV2.invokeFailPrimaryRequest(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.scan_end_no_find_device), "reconnect_timeout");
    }

    public static void runScanEndNotice(BLEConnectV2$6 callback) {
        callback.handleScanEndNotice();
    }

    private void handleScanEndNotice() {
        // Cancels the secondary reconnect window, then fails the secondary request with the
        // no-device-found message.
        BLEConnectV2.invokeCancelSecondaryReconnect(owner);
        BLEConnectV2.invokeFailSecondaryRequest(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.scan_end_no_find_device));
    }
}
