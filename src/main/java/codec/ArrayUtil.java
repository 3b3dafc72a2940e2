/*
 * Binary search over sorted int arrays, used to map a byte position to its segment within an okio
 * SegmentedByteString.
 */
package codec;

import kotlin.jvm.internal.Intrinsics;

import okio.SegmentedByteString;

public abstract class ArrayUtil {
    public static final int binarySearchInts(int[] array, int value, int fromIndex, int toIndex) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        int right = toIndex - 1;
        while (fromIndex <= right) {
            int mid = (fromIndex + right) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                fromIndex = mid + 1;
            } else {
                if (midValue <= value) {
                    return mid;
                }
                right = mid - 1;
            }
        }
        return (-fromIndex) - 1;
    }

    public static final int segmentIndexForByte(SegmentedByteString byteString, int pos) {
        Intrinsics.checkNotNullParameter(byteString, "<this>");
        // Only the first segments.length directory entries are searched, for pos + 1; with those
        // entries [3, 7], pos 3 misses 4, the search returns -2 and ~(-2) gives segment 1, while
        // pos 2 hits 3 at segment 0.
        int index = binarySearchInts(byteString.getDirectory$okio(), pos + 1, 0, byteString.getSegments$okio().length);
        return index < 0 ? ~index : index;
    }
}
