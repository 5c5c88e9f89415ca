/*
 * Walks a list in both directions and can edit it, with two code paths chosen by kind. Kind 0
 * reads a ListSlice's backing array at its offset, and any other kind reads a
 * ChatSceneListBuilder's array from index 0. Each move or edit first compares the list's
 * modification count with the one captured at construction or after this iterator's own add or
 * remove, and throws ConcurrentModificationException on a mismatch. remove and set act on the
 * index last returned by next or previous, which add and remove clear.
 */
package app.collect;

import app.lists.BaseMutableList;
import app.markers.MutableListIteratorMarker;

import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ViewListIterator implements ListIterator, MutableListIteratorMarker {
    /**
     * Gap position: next() returns the element at cursor and previous() returns the one at cursor
     * - 1.
     */
    public int cursor;
    public int expectedModCount;
    /**
     * 0 for a ListSlice, anything else for a ChatSceneListBuilder; every method switches on it and
     * casts list to match.
     */
    public final int kind;
    /**
     * Index of the element last handed out, or -1 before any move and after add or remove; remove
     * and set throw IllegalStateException while it is -1.
     */
    public int lastReturned;
    public final BaseMutableList list;

    /**
     * The given index becomes the starting cursor without a range check, and lastReturned starts
     * at -1, so remove or set before any next or previous throws.
     */
    public ViewListIterator(ListSlice list, int index) {
        kind = 0;
        this.list = list;
        this.cursor = index;
        this.lastReturned = -1;
        this.expectedModCount = ListSlice.getModCount(list);
    }

    public ViewListIterator(ChatSceneListBuilder list, int index) {
        kind = 1;
        this.list = list;
        this.cursor = index;
        this.lastReturned = -1;
        this.expectedModCount = ChatSceneListBuilder.getModCount(list);
    }

    public void checkListComodification() {
        if (ChatSceneListBuilder.getModCount((ChatSceneListBuilder) list) != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * On the slice path the count is read from the slice's root list, so an edit to the root made
     * after this iterator's snapshot trips the check.
     */
    public void checkSubListComodification() {
        if (ChatSceneListBuilder.getModCount(((ListSlice) list).root) != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                return cursor < ((ListSlice) this.list).length;
            default:
                return cursor < ((ChatSceneListBuilder) this.list).length;
        }
    }

    @Override
    public final boolean hasPrevious() {
        switch (kind) {
            case 0:
                return cursor > 0;
            default:
                return cursor > 0;
        }
    }

    @Override
    public final int nextIndex() {
        switch (kind) {
            case 0:
                return cursor;
            default:
                return this.cursor;
        }
    }

    @Override
    public final int previousIndex() {
        switch (kind) {
            case 0:
                return cursor - 1;
            default:
                return this.cursor - 1;
        }
    }

    @Override
    public final Object next() {
        switch (kind) {
            case 0:
                checkSubListComodification();
                int i = cursor;
                // Bounds are checked against the slice length rather than the backing array, so
                // iteration stops at the slice end even if the array continues.
                if (i >= ((ListSlice) this.list).length) {
                    throw new NoSuchElementException();
                }
                cursor = i + 1;
                lastReturned = i;
                ListSlice slice = (ListSlice) list;
                // Slice positions are relative: with offset 5 and i 2 this reads array[7].
                return slice.array[slice.offset + i];
            default:
                checkListComodification();
                int index = cursor;
                ChatSceneListBuilder chatSceneListBuilder = (ChatSceneListBuilder) list;
                if (index >= chatSceneListBuilder.length) {
                    throw new NoSuchElementException();
                }
                cursor = index + 1;
                lastReturned = index;
                return chatSceneListBuilder.array[index];
        }
    }

    @Override
    public final void add(Object obj) {
        switch (kind) {
            case 0:
                checkSubListComodification();
                int i = cursor;
                // The cursor moves past the new element: with cursor 2 the element lands at index
                // 2 and cursor becomes 3, so next() returns the element that was at index 2 and
                // previous() returns the new one.
                cursor = i + 1;
                ListSlice slice = (ListSlice) list;
                slice.add(i, obj);
                lastReturned = -1;
                // The iterator's own insert changed the count, so the snapshot is refreshed here
                // or the next call would throw.
                expectedModCount = ListSlice.getModCount(slice);
                return;
            default:
                checkListComodification();
                int index = cursor;
                cursor = index + 1;
                ChatSceneListBuilder chatSceneListBuilder = (ChatSceneListBuilder) list;
                chatSceneListBuilder.add(index, obj);
                lastReturned = -1;
                expectedModCount = ChatSceneListBuilder.getModCount(chatSceneListBuilder);
                return;
        }
    }

    @Override
    public final Object previous() {
        switch (kind) {
            case 0:
                checkSubListComodification();
                int i = cursor;
                if (i <= 0) {
                    throw new NoSuchElementException();
                }
                cursor = i - 1;
                lastReturned = i - 1;
                ListSlice slice = (ListSlice) list;
                return slice.array[slice.offset + (i - 1)];
            default:
                checkListComodification();
                int index = cursor;
                if (index <= 0) {
                    throw new NoSuchElementException();
                }
                cursor = index - 1;
                lastReturned = index - 1;
                return ((ChatSceneListBuilder) list).array[index - 1];
        }
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0:
                checkSubListComodification();
                int i = lastReturned;
                if (i == -1) {
                    throw new IllegalStateException("Call next() or previous() before removing element from the iterator.");
                }
                ListSlice slice = (ListSlice) list;
                slice.remove(i);
                // After next() returned index 3 the cursor was 4; the removal shifts later
                // elements left, so setting the cursor to 3 makes next() return the element that
                // followed. After previous() the cursor already equals lastReturned.
                cursor = lastReturned;
                lastReturned = -1;
                expectedModCount = ListSlice.getModCount(slice);
                return;
            default:
                checkListComodification();
                int index = lastReturned;
                if (index == -1) {
                    throw new IllegalStateException("Call next() or previous() before removing element from the iterator.");
                }
                ChatSceneListBuilder chatSceneListBuilder = (ChatSceneListBuilder) list;
                chatSceneListBuilder.remove(index);
                cursor = lastReturned;
                lastReturned = -1;
                expectedModCount = ChatSceneListBuilder.getModCount(chatSceneListBuilder);
                return;
        }
    }

    /**
     * Leaves lastReturned as it is, so set may be repeated on the same element after one next or
     * previous.
     */
    @Override
    public final void set(Object obj) {
        switch (kind) {
            case 0:
                checkSubListComodification();
                int i = lastReturned;
                if (i == -1) {
                    throw new IllegalStateException("Call next() or previous() before replacing element from the iterator.");
                }
                ((ListSlice) list).set(i, obj);
                return;
            default:
                checkListComodification();
                int index = lastReturned;
                if (index == -1) {
                    throw new IllegalStateException("Call next() or previous() before replacing element from the iterator.");
                }
                ((ChatSceneListBuilder) list).set(index, obj);
                return;
        }
    }
}
