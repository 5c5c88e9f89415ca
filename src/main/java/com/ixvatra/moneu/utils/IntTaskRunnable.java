/*
 * Defers one of six BLEConnectV2 scan and wait steps for the primary or secondary device. Each
 * step takes the stored long value and int index, and kind, chosen by the caller, selects the step
 * that run() invokes.
 */
package com.ixvatra.moneu.utils;

public final class IntTaskRunnable implements Runnable {
    public final int kind;
    public final BLEConnectV2 connection;
    public final long value;
    public final int index;

    public IntTaskRunnable(BLEConnectV2 connection, long value, int index, int kind) {
        this.kind = kind;
        this.connection = connection;
        this.value = value;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 to 4 are matched explicitly. 5 and any other unmatched value run the primary
        // scan-timeout scheduling, so an unexpected kind still schedules that timeout rather than
        // doing nothing.
        switch (this.kind) {
            case 0:
                BLEConnectV2.invokeStartSecondaryScanTask(this.connection, this.value, this.index);
                return;
            case 1:
                BLEConnectV2.invokeStartPrimaryScanTask(this.connection, this.value, this.index);
                return;
            case 2:
                BLEConnectV2.invokeWaitForSecondaryRemoval(this.connection, this.value, this.index);
                return;
            case 3:
                BLEConnectV2.invokeScheduleSecondaryScanTimeout(this.connection, this.value, this.index);
                return;
            case 4:
                BLEConnectV2.invokeWaitForPrimaryRemoval(this.connection, this.value, this.index);
                return;
            default:
                BLEConnectV2.invokeSchedulePrimaryScanTimeout(this.connection, this.value, this.index);
                return;
        }
    }
}
