/*
 * Reacts to scan events for the primary connection slot of BLEConnectV2, mirroring the secondary
 * handler but tagging each failure with a short reason string. Scan failures and results are
 * ignored unless the primary phase is SCANNING. A busy-scanner failure restarts the scan up to
 * eight times before failing with "scan_busy", and other codes fail with "scan_" plus the code. A
 * matching device stops the scan and starts a GATT connect with a 15 s ready timeout.
 */
package com.ixvatra.moneu.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.ixvatra.moneu.AppResources;

class BLEConnectV2$4 extends BleScanCallback<BleDevice> {
    final BLEConnectV2 owner;

    public BLEConnectV2$4(BLEConnectV2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onScanFailed(int errorCode) {
        if (BLEConnectV2.getPrimaryPhase(owner) != GlobalBleStatusManager.ConnectionPhase.SCANNING) {
            return;
        }
        // 2020: the scanner is still busy, retry shortly
        if (errorCode == 2020) {
            // Reset to 0 in onStart; with the limit of 8, the ninth consecutive busy failure ends
            // the request.
            BLEConnectV2.setPrimaryScannerBusyRetry(owner, BLEConnectV2.getPrimaryScannerBusyRetry(owner) + 1);
            if (BLEConnectV2.getPrimaryScannerBusyRetry(owner) <= 8) {
                // Steps the pass count back by one, clamped at 0, then restarts the scan after 250
                // ms for the same request.
                BLEConnectV2.setPrimaryScanPass(owner, Math.max(0, BLEConnectV2.getPrimaryScanPass(owner) - 1));
                BLEConnectV2.invokeStartPrimaryScanNow(owner, BLEConnectV2.getPrimaryRequestId(owner), 250L);
                return;
            } else {
                BLEConnectV2.invokeFailPrimaryRequest(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.localized_ble_scan_failed_code, errorCode), "scan_busy");
                return;
            }
        }
        BLEConnectV2.invokeFailPrimaryRequest(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.localized_ble_scan_failed_code, errorCode), "scan_" + errorCode);
    }

    @Override
    public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
        if (BLEConnectV2.getPrimaryPhase(owner) != GlobalBleStatusManager.ConnectionPhase.SCANNING || device == null || device.getBleName() == null) {
            return;
        }
        // The device must differ from the connected secondary device, fit the primary reconnect
        // window (which accepts any address when inactive), and have a name containing the primary
        // name index.
        if ((BLEConnectV2.getSecondaryDevice(owner) == null || !TextUtils.equals(BLEConnectV2.getSecondaryDevice(owner).getBleAddress(), device.getBleAddress())) && BLEConnectV2.getPrimaryReconnect(owner).matches(device.getBleAddress()) && device.getBleName().contains(BLEConnectV2.getNameIndex(owner))) {
            BLEConnectV2.invokeCancelPrimaryScanCallbacks(owner);
            BLEConnectV2.invokeStopScanner(owner);
            BLEConnectV2.setPrimaryConnectingDevice(owner, device);
            // If the address stayed in the abandoned set, the shared connect callback would
            // disconnect this link as stale.
            BLEConnectV2.getAbandonedConnectionAddresses(owner).remove(device.getBleAddress());
            BLEConnectV2.setPrimaryPhase(owner, GlobalBleStatusManager.ConnectionPhase.CONNECTING);
            BLEConnectV2.invokeNotifyConnectionState(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.ble_connecting), BLEConnectV2.getPrimaryPhase(owner), BLEConnectV2.getPrimaryRequestId(owner), BLEConnectV2.getPrimaryTargetProduct(owner));
            // One captured request id ties the ready timeout, the GATT request id and the
            // connection callback to this attempt; handleConnectTimeout later compares it with the
            // current id.
            long requestId = BLEConnectV2.getPrimaryRequestId(owner);
            BLEConnectV2.setPrimaryReadyTimeout(owner, new ReadyTimeoutRunnable(this, requestId, 1));
            BLEConnectV2.getMainHandler(owner).postDelayed(BLEConnectV2.getPrimaryReadyTimeout(owner), 15000L);
            BLEConnectV2.setPrimaryGattRequestId(owner, requestId);
            BLEConnectV2.getBle2(owner).connect(device, BLEConnectV2.invokeConnectionCallbackForRequest(owner, requestId, false));
        }
    }

    public static void runConnectTimeout(BLEConnectV2$4 callback, long requestId) {
        callback.handleConnectTimeout(requestId);
    }

    private void handleConnectTimeout(long scheduledRequestId) {
        // A stale timeout, from a replaced request or once the phase is no longer CONNECTING, is
        // ignored; otherwise the request fails with code -1 and reason "ready_timeout".
        if (BLEConnectV2.getPrimaryRequestId(owner) != scheduledRequestId || BLEConnectV2.getPrimaryPhase(owner) != GlobalBleStatusManager.ConnectionPhase.CONNECTING) {
            return;
        }
        BLEConnectV2.invokeFailPrimaryRequest(owner, BLEConnectV2.getContext(owner).getString(AppResources.string.localized_ble_connect_failed_code, -1), "ready_timeout");
    }

    @Override
    public void onStart() {
        BLEConnectV2.setPrimaryScannerBusyRetry(owner, 0);
        Log.i("BLEConnect", "Primary scan started");
    }

    @Override
    public void onStop() {
        // Releases scan ownership only when the primary slot holds it.
        if (BLEConnectV2.getScanOwner(owner) == BLEConnectV2.ScanOwner.PRIMARY) {
            BLEConnectV2.setScanOwner(owner, BLEConnectV2.ScanOwner.NONE);
        }
        Log.i("BLEConnect", "Primary scan stopped");
    }
}
