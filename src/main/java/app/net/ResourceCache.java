/*
 * A resource that reports a size and a path and opens its stream, plus a static sweep that empties
 * the shared StreamCache after a build.
 */
package app.net;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;

import cache.BufferPool;
import cache.CachedStream;
import cache.StreamCache;

public abstract class ResourceCache {
    public abstract int getSize();

    public abstract String getPath();

    public abstract InputStream openStream();

    /**
     * Closes each stream whose key is in keys, ignoring close errors, and removes it from streams.
     * It then clears keys and, under the pool's lock, trims the buffer pool to size 0. Removing
     * entries is safe during iteration because streams and keys are separate collections.
     */
    public static void clearAll() {
        StreamCache cacheMgr = StreamCache.getInstance();
        Iterator iter = ((HashSet<String>) cacheMgr.keys).iterator();

        while(iter.hasNext()) {
            String key = (String)iter.next();
            CachedStream stream = (CachedStream) cacheMgr.streams.get(key);
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ex) {
                }
            }

            cacheMgr.streams.remove(key);
        }

        cacheMgr.keys.clear();

        BufferPool pendingMgr = cacheMgr.pool;
        synchronized(pendingMgr) {
            pendingMgr.trimToSize(0);
        }
    }
}
