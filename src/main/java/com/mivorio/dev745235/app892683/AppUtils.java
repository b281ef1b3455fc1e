/*
 * Static helpers that need no screen: a wallpaper-support check through the application context
 * kept by MivorioApplication, and a chooser that shares the app.
 */
package com.mivorio.dev745235.app892683;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class AppUtils {
    /**
     * True when this device takes no wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        // Below API 23 the short-circuit returns false without asking WallpaperManager, so an
        // older device always counts as taking wallpaper.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getAppContext()).isWallpaperSupported();
    }

    /**
     * Shares the app itself: its name and its store page, through a chooser.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The text is the app name, a space, then a store link ending in "id=" plus
        // getPackageName().
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
