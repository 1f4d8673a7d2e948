/*
 * Min and max helpers over int arrays of samples.
 */
package venice.amphitrite.utils;

import venice.amphitrite.Constants;

public class ArrayUtils {

    /**
     * Skips UNDEFINED samples and returns Integer.MIN_VALUE for an empty or all-UNDEFINED array.
     */
    public static int findMax(int[] values) {
        int max = Integer.MIN_VALUE;
        for (int value : values) {
            if (value != Constants.UNDEFINED && value > max) max = value; // UNDEFINED marks a missing sample
        }
        return max;
    }

    public static int findMin(int[] values) {
        // An empty array throws ArrayIndexOutOfBoundsException here.
        int min = values[0];
        for (int value : values) {
            if (value < min) min = value;
        }
        return min;
    }
}
