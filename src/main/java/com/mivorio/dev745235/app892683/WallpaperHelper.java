/*
 * Both checks and showFallback share isHandled, which asks the package manager through
 * MivorioApplication's context, so that context must already be set.
 */
package com.mivorio.dev745235.app892683;

import android.app.Activity;
import android.content.Intent;

/**
 * Whether the device handles the set-as chooser (ATTACH_DATA), and the device's wallpaper picker
 * (SET_WALLPAPER) as the other handler when no activity takes ATTACH_DATA.
 */
public final class WallpaperHelper {
    public static boolean supportsAttachData() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    public static boolean hasFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        // The chooser is titled set_as_chooser_title; this method does not call hasFallback
        // itself.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean isHandled(Intent intent) {
        // With flags 0 the query also counts activities without the DEFAULT category, and any
        // single match makes the intent handled.
        return !MivorioApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
