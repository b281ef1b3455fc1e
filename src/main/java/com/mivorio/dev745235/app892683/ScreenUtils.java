/*
 * Screen queries from a Context's resources: a size-bucket tablet test and the shorter screen side
 * in pixels.
 */
package com.mivorio.dev745235.app892683;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size values rise from small to xlarge, so >= LARGE takes large and xlarge; an
        // undefined size (0) fails.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The screen's width held upright: its shorter side in pixels, whichever way it is turned. A
     * landscape list is wider than this, so ColumnGridLayoutManager gives it more columns.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1280 x 960 landscape screen gives 960.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
