/*
 * Clears the connected state of each product passed in, casting each object to Product first, so
 * non-Product input throws ClassCastException.
 */
package com.ixvatra.moneu.adapter;

import com.ixvatra.moneu.data.Product;

import java.util.function.Consumer;

public final class SearchDeviceAddConsumer implements Consumer {
    @Override
    public final void accept(Object obj) {
        SearchDeviceListAdapter.clearConnectedState((Product) obj);
    }
}
