/*
 * Converts dp to whole pixels, rounding to nearest for positive values: 3dp at density 1.5 gives
 * 4.5 + 0.5 = 5.
 */
package com.garnelio.cc.util;

import android.content.Context;

/**
 * Unit conversion for layout sizes.
 */
public class ConversionUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
