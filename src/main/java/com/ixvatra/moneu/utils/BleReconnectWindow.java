/*
 * Tracks one reconnect target: begin opens a 30 s window for an address, takeAttempt grants at
 * most two attempts before the deadline, and cancel closes the window, after which matches accepts
 * any address.
 */
package com.ixvatra.moneu.utils;

final class BleReconnectWindow {
    String address;
    private int attempts;
    private long deadline;

    public BleReconnectWindow() {
    }

    public void begin(String address, long now) {
        this.address = address;
        this.deadline = now + 30000L;
        this.attempts = 0;
    }

    public boolean takeAttempt(long now) {
        if (!canRetry(now)) {
            return false;
        }
        attempts++;
        return true;
    }

    public boolean canRetry(long now) {
        return address != null && attempts < 2 && now < deadline;
    }

    public boolean matches(String scannedAddress) {
        return address == null || address.equals(scannedAddress);
    }

    public void cancel() {
        address = null;
        attempts = 0;
        deadline = 0;
    }
}
