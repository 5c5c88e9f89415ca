/*
 * Replaces the parent's linear key search with a hash-map lookup, and drops the key from that map
 * whenever removal runs.
 */
package app.collections;

import java.util.HashMap;

public class IndexedNodeList extends NodeList {

    public final HashMap nodeIndex = new HashMap();

    @Override
    public final Node findNode(Object key) {
        return (Node) nodeIndex.get(key);
    }

    @Override
    public final Object removeNode(Object key) {
        Object it = super.removeNode(key);
        nodeIndex.remove(key);
        return it;
    }
}
