package app.util2

object ArrayUtils {

    @JvmField
    val EMPTY_INTS: IntArray = intArrayOf()

    @JvmField
    val EMPTY_OBJECTS = arrayOfNulls<Any>(0)

    /** Binary search over the first [size] elements; returns the index or the inverted insertion point. */
    @JvmStatic
    fun binarySearch(size: Int, key: Int, array: IntArray): Int {
        var low = 0
        // The first size elements must be sorted ascending. Size 0 gives high = -1, which returns
        // -1.
        var high = size - 1
        while (low <= high) {
            // The unsigned shift keeps mid correct even when low + high exceeds Int.MAX_VALUE.
            val mid = (low + high).ushr(1)
            val midVal = array[mid]
            when {
                midVal < key -> low = mid + 1
                // This is reached only when midVal == key. With duplicate keys, any of the
                // matching indices may be returned.
                midVal <= key -> return mid
                else -> high = mid - 1
            }
        }
        // Gives -(insertion point + 1), so an insertion point of 2 returns -3.
        return (low.inv())
    }

    /** Binary search over the first [size] elements; returns the index or the inverted insertion point. */
    @JvmStatic
    fun binarySearch(array: LongArray, key: Long, size: Int): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            val mid = (low + high).ushr(1)
            val midVal = array[mid]
            when {
                midVal < key -> low = mid + 1
                midVal <= key -> return mid
                else -> high = mid - 1
            }
        }
        return (low.inv())
    }
}
