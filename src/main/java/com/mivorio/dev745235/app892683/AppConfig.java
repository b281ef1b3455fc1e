/*
 * Fixed app-wide answers: a gallery always opens at index 0, and handleMenuItem always returns
 * false, so no dashboard menu item is handled here.
 */
package com.mivorio.dev745235.app892683;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class AppConfig {
    /**
     * A gallery starts at its first photo.
     */
    public static int getInitialIndex(Context context) {
        return 0;
    }

    /**
     * Handles the items of dashboard_options_menu. The menu holds none of its own (Share is added
     * in code and handled by the dashboard), so every item is left to the caller.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        return false;
    }
}
