/*
 * Reacts to scan events for the secondary connection slot of BLEConnectV2, reaching all of that
 * object's state through its static accessors. A busy-scanner failure restarts the scan up to
 * eight times, and any other failure ends the secondary request. The first device that passes the
 * address and name filters stops scanning and starts a GATT connect guarded by a 15 s ready
 * timeout. The failure and result handlers first require the secondary phase to be SCANNING, so
 * late events are dropped.
 */
package com.ixvatra.moneu.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.ixvatra.moneu.AppResources;

class BLEConnectV2$2 extends BleScanCallback<BleDevice> {
    final BLEConnectV2 owner;

    public BLEConnectV2$2(BLEConnectV2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onScanFailed(int errorCode) {
        if (BLEConnectV2.getSecondaryPhase(owner) != GlobalBleStatusManager.ConnectionPhase.SCANNING) {
            return;
        }
        // 2020: the scanner is still busy, retry shortly
        if (errorCode == 2020) {
            Log.w("BLEConnect", "Secondary scanner is still busy; retry after release");
            // onStart resets this counter to 0, so eight busy failures in a row are retried and
            // the ninth fails the request.
            BLEConnectV2.setSecondaryScannerBusyRetry(owner, BLEConnectV2.getSecondaryScannerBusyRetry(owner) + 1);
            if (BLEConnectV2.getSecondaryScannerBusyRetry(owner) <= 8) {
                // The pass count is stepped back by one, never below 0, before the scan is
                // restarted 250 ms later under the same request id.
                BLEConnectV2.setSecondaryScanPass(owner, Math.max(0, BLEConnectV2.getSecondaryScanPass(owner) - 1));
                BLEConnectV2.invokeStartSecondaryScanNow(owner, BLEConnectV2.getSecondaryRequestId(owner), 250L);
                return;
            } else {
                BLEConnectV2.invokeFailSecondaryRequest(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.localized_ble_scan_failed_code, errorCode));
                return;
            }
        }
        BLEConnectV2.invokeFailSecondaryRequest(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.localized_ble_scan_failed_code, errorCode));
    }

    @Override
    public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
        if (BLEConnectV2.getSecondaryPhase(owner) != GlobalBleStatusManager.ConnectionPhase.SCANNING || device == null || device.getBleName() == null) {
            return;
        }
        // A device qualifies only if it is not the primary slot's current device, its address fits
        // the secondary reconnect window (any address when none is active), and its name contains
        // the secondary name index.
        if ((BLEConnectV2.getCurrentDevice(owner) == null || !TextUtils.equals(BLEConnectV2.getCurrentDevice(owner).getBleAddress(), device.getBleAddress())) && BLEConnectV2.getSecondaryReconnect(owner).matches(device.getBleAddress()) && device.getBleName().contains(BLEConnectV2.getSecondaryNameIndex(owner))) {
            BLEConnectV2.invokeCancelSecondaryScanCallbacks(owner);
            BLEConnectV2.invokeStopScanner(owner);
            BLEConnectV2.setSecondaryConnectingDevice(owner, device);
            // Dropping the address from the abandoned set keeps the shared connect callback from
            // disconnecting this new link as stale.
            BLEConnectV2.getAbandonedConnectionAddresses(owner).remove(device.getBleAddress());
            BLEConnectV2.setSecondaryPhase(owner, GlobalBleStatusManager.ConnectionPhase.CONNECTING);
            BLEConnectV2.invokeNotifySecondaryConnectionState(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.ble_connecting), BLEConnectV2.getSecondaryPhase(owner), BLEConnectV2.getSecondaryRequestId(owner), BLEConnectV2.getSecondaryTargetProduct(owner));
            // One captured request id ties the ready timeout, the GATT request id and the
            // connection callback to this attempt.
            long requestId = BLEConnectV2.getSecondaryRequestId(owner);
            BLEConnectV2.setSecondaryReadyTimeout(owner, new ReadyTimeoutRunnable(this, requestId, 0));
            BLEConnectV2.getMainHandler(owner).postDelayed(BLEConnectV2.getSecondaryReadyTimeout(owner), 15000L);
            BLEConnectV2.setSecondaryGattRequestId(owner, requestId);
            BLEConnectV2.getBle2(owner).connect(device, BLEConnectV2.invokeConnectionCallbackForRequest(owner, requestId, true));
        }
    }

    public static void runConnectTimeout(BLEConnectV2$2 callback, long requestId) {
        callback.handleConnectTimeout(requestId);
    }

    @Override
    public void onStop() {
        // Only a scan owned by the secondary slot is released, so this stop never clears the
        // primary slot's ownership.
        if (BLEConnectV2.getScanOwner(owner) == BLEConnectV2.ScanOwner.SECONDARY) {
            BLEConnectV2.setScanOwner(owner, BLEConnectV2.ScanOwner.NONE);
        }
    }

    @Override
    public void onStart() {
        BLEConnectV2.setSecondaryScannerBusyRetry(owner, 0);
    }

    private void handleConnectTimeout(long scheduledRequestId) {
        // The timeout does nothing if a newer request replaced the one it was scheduled for, or if
        // the slot has left CONNECTING.
        if (BLEConnectV2.getSecondaryRequestId(owner) != scheduledRequestId || BLEConnectV2.getSecondaryPhase(owner) != GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
            return;
        }
        BLEConnectV2.invokeFailSecondaryRequest(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.localized_ble_connect_failed_code, -1));
    }
}
