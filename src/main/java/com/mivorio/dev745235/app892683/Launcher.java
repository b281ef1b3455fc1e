/*
 * Starts an activity for an intent; the home grid sends its taps through here.
 */
package com.mivorio.dev745235.app892683;

import android.app.Activity;
import android.content.Intent;

public final class Launcher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
