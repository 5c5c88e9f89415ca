/*
 * Defers a product-based BLEConnectV2 action as a Runnable: connecting a secondary product, or
 * scheduling a reconnect of the primary or the secondary. Each call receives the stored timestamp,
 * product and connection, and kind chooses the action.
 */
package com.ixvatra.moneu.utils;

import com.ixvatra.moneu.data.Product;

public final class ProductTaskRunnable implements Runnable {
    public final int kind;
    public final BLEConnectV2 connection;
    public final Product product;
    public final long timestamp;

    /**
     * This constructor always yields kind 0, the secondary connect, without taking a kind
     * argument.
     */
    public ProductTaskRunnable(long timestamp, Product product, BLEConnectV2 connection) {
        this.kind = 0;
        this.connection = connection;
        this.product = product;
        this.timestamp = timestamp;
    }

    public ProductTaskRunnable(BLEConnectV2 connection, long timestamp, Product product, int kind) {
        this.kind = kind;
        this.connection = connection;
        this.timestamp = timestamp;
        this.product = product;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 1 schedules a primary reconnect. 2, and any other value that is neither 0 nor 1,
        // schedules a secondary reconnect.
        switch (this.kind) {
            case 0: {
                BLEConnectV2 connection = this.connection;
                Product product = this.product;
                BLEConnectV2.invokeConnectSecondary(this.timestamp, product, connection);
                return;
            }
            case 1: {
                BLEConnectV2 connection = this.connection;
                BLEConnectV2.invokeSchedulePrimaryReconnect(this.timestamp, this.product, connection);
                return;
            }
            default: {
                BLEConnectV2 connection = this.connection;
                BLEConnectV2.invokeScheduleSecondaryReconnect(this.timestamp, this.product, connection);
                return;
            }
        }
    }
}
