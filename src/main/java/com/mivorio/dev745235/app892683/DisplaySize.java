/*
 * Reads the system display metrics, so no Context is needed; 1080 x 1920 gives 1920 whichever way
 * it is turned.
 */
package com.mivorio.dev745235.app892683;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplaySize {
    /**
     * The display's larger side in pixels.
     */
    public static int getMaxDimension() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
