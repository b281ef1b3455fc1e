package com.mivorio.dev745235.app892683;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which is not rebuilt here: it serves no ads and shows a plain
 * placeholder in the given layout.
 */
public final class AdHelper {
    public static void loadAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        layout.removeAllViews();
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad placeholder (" + placement + ")");
        layout.addView(placeholder);
    }

    public static void onActivityCreated() {
    }
}
