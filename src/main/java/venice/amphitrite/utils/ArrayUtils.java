package venice.amphitrite.utils;

public class ArrayUtils {

    public static int findMax(int[] values) {
        int max = Integer.MIN_VALUE;
        for (int value : values) {
            if (value != 255 && value > max) max = value; // 255 marks a missing sample
        }
        return max;
    }

    public static int findMin(int[] values) {
        int min = values[0];
        for (int value : values) {
            if (value < min) min = value;
        }
        return min;
    }
}
