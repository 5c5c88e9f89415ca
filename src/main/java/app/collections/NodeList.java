/*
 * Keeps a doubly linked list of key/value nodes with head, tail and a size count. Removal looks a
 * node up, notifies every live iterator, and then splices the node's neighbours together.
 * Iterators are registered in a weak map as they are created, so ones that are no longer
 * referenced drop out of notification. Equality, hashing and printing walk the list with its own
 * iterator and treat each element as a map entry.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class NodeList implements Iterable {

    public Node head;

    public Node tail;

    /**
     * Weak keys hold the iterators handed out by iterator(); the Boolean values are only markers.
     */
    public final WeakHashMap iterators = new WeakHashMap();

    /**
     * 节点数量
     */
    public int size = 0;

    public Node findNode(Object key) {
        Node x = head;
        // Linear scan from head that returns null when nothing matches; each node key must be
        // non-null because equals is called on it.
        while (x != null && !x.key.equals(key)) {
            x = x.next;
        }
        return x;
    }

    public Object removeNode(Object key) {
        Node item = findNode(key);
        if (item != null) {
            size--;
            // Listeners are told before any links change, so the node still has its prev and next
            // while they run.
            if (!iterators.isEmpty()) {
                Set vset = iterators.keySet();
                Iterator vist = vset.iterator();
                while (vist.hasNext()) {
                    Object n = vist.next();
                    ((NodeListener) n).onNodeRemoved(item);
                }
            }
            // Example: removing B from A<->B<->C sets A.next to C and C.prev to A; removing the
            // head or tail node moves head or tail instead.
            Node ipre = item.prev;
            if (ipre != null) {
                ipre.next = item.next;
            } else {
                head = item.next;
            }
            Node inext = item.next;
            if (inext != null) {
                inext.prev = ipre;
            } else {
                tail = ipre;
            }
            item.next = null;
            item.prev = null;
            return item.value;
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof NodeList)) return false;

        NodeList other = (NodeList) obj;
        if (this.size != other.size) return false;

        Iterator vist = this.iterator();
        Iterator oist = other.iterator();
        do {
            if (!vist.hasNext()) return !oist.hasNext();
            if (!oist.hasNext()) return false;
            Map.Entry v = (Map.Entry) vist.next();
            Object o = oist.next();
            if (v == null && o != null || v != null && !v.equals(o)) {
                return false;
            }
        } while (true);
    }

    @Override
    public final int hashCode() {
        Iterator ist = iterator();
        // Sum of entry hashes, so lists that equals accepts get the same value, and order does not
        // affect it.
        int hash = 0;
        while (ist.hasNext()) {
            Map.Entry item = (Map.Entry) ist.next();
            hash += item.hashCode();
        }
        return hash;
    }

    @Override
    public final Iterator iterator() {
        NodeIterator it = new NodeIterator(head, tail, 0);
        iterators.put(it, Boolean.FALSE);
        return it;
    }

    @Override
    public final String toString() {
        StringBuilder str = new StringBuilder("[");

        final Iterator vist = iterator();
        while (vist.hasNext()) {
            Map.Entry item = (Map.Entry) vist.next();
            str.append(item.toString());
            if (vist.hasNext()) {
                str.append(", ");
            }
        }
        return str.append("]").toString();
    }

    public static abstract class NodeListener {

        public abstract void onNodeRemoved(Node item);
    }
}
