/*
 * Holds one object per interface type, made by g_2.a the first time that type is asked for and
 * handed back unchanged on every later request.
 */
package com.netease.nimlib.k;

import java.util.HashMap;
import java.util.Map;

public final class ProxyCache {
    private final Map<Class<?>, Object> proxies = new HashMap();

    /**
     * The map is locked across the lookup and the insert, so two threads asking at once for the
     * same interface get one shared object; a class that is not an interface throws
     * IllegalArgumentException before any locking.
     */
    public <T> T getService(Class<T> service) {
        if (service.isInterface()) {
            Object proxy;
            synchronized (this.proxies) {
                proxy = this.proxies.get(service);
                if (proxy == null) {
                    proxy = g_2.a(service);
                    this.proxies.put(service, proxy);
                }
            }
            return (T) proxy;
        }
        throw new IllegalArgumentException(androidx.fragment.app.a_2.k("only accept interface: ", service));
    }
}
