/*
 * Presents an array of ByteStrings as a random-access List backed directly by that array, carrying
 * an int array named trie alongside it.
 */
package app.net.frame;

import java.util.RandomAccess;

import lists.BaseList;

public final class ByteStringOptions extends BaseList implements RandomAccess {
    public final ByteString[] byteStrings;
    public final int[] trie;

    @Override
    public final boolean contains(Object obj) {
        // Arguments that are not ByteStrings can never match, so they return false before reaching
        // the base list's search.
        if (obj instanceof ByteString) {
            return super.contains((ByteString) obj);
        }
        return false;
    }

    @Override
    public final Object get(int i) {
        // There is no explicit bounds check, so an out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        return this.byteStrings[i];
    }

    @Override
    public final int indexOf(Object obj) {
        // Any argument that is not a ByteString gets -1, the list's not-found value.
        if (obj instanceof ByteString) {
            return super.indexOf((ByteString) obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof ByteString) {
            return super.lastIndexOf((ByteString) obj);
        }
        return -1;
    }

    @Override
    public final int getSize() {
        // The size is the array length, so valid indexes for get run from 0 to length minus 1.
        return this.byteStrings.length;
    }

    public ByteStringOptions(ByteString[] byteStrings, int[] trie) {
        super(0);
        // Both arrays are stored as passed, without copying.
        this.byteStrings = byteStrings;
        this.trie = trie;
    }
}
