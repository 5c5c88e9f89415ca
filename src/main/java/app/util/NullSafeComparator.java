/*
 * Orders two Comparables so that null sorts before any non-null value, and identical references,
 * including two nulls, compare as equal.
 */
package app.util;

public class NullSafeComparator {

    @SuppressWarnings({"unchecked"})
    public static int compare(Comparable a, Comparable b) {
        if (a == b) {
            return 0;
        }

        if (a == null) {
            return -1;
        }

        if (b == null) {
            return 1;
        }

        return a.compareTo(b);
    }
}
