/*
 * Maps a String argument to whatever BLEConnectV2.createCommandList returns for it. Input that is
 * not a String throws ClassCastException.
 */
package com.ixvatra.moneu.utils;

import java.util.function.Function;

public final class ConnectionKeyMapper implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return BLEConnectV2.createCommandList((String) obj);
    }
}
