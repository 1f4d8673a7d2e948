package venice.amphitrite.utils;

import android.content.res.Resources;
import android.util.TypedValue;

// Unit conversions for drawing
public class Converter {

    // Density-independent pixels to pixels of the screen
    public static int dpToPx(Resources resources, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
