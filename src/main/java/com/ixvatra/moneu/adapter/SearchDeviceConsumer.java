/*
 * Works as a Consumer, so one connection result keyed by a string can be applied to each product
 * in a collection. Code 0 records a secondary connect success, 1 a connect failure, and any other
 * value a connect success.
 */
package com.ixvatra.moneu.adapter;

import com.ixvatra.moneu.data.Product;

import java.util.function.Consumer;

// Applies a connection state update for the given key to each product; action selects the update
public final class SearchDeviceConsumer implements Consumer {
    public final int action;
    /**
     * The same key is passed along with every product the consumer receives.
     */
    public final String key;

    public SearchDeviceConsumer(String key, int action) {
        this.action = action;
        this.key = key;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.action) {
            case 0:
                SearchDeviceListAdapter.markSecondaryConnectSuccess(this.key, (Product) obj);
                return;
            case 1:
                SearchDeviceListAdapter.markConnectFailed(this.key, (Product) obj);
                return;
            default:
                SearchDeviceListAdapter.markConnectSuccess(this.key, (Product) obj);
                return;
        }
    }
}
