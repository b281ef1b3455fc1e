/*
 * Shared lifecycle for the app's screens. onCreate applies the theme and then closes a screen
 * whose option is off; subclasses call setupActivity after super.onCreate to put up the layout,
 * title and up arrow. Subclasses fill in abstract hooks for layout, title, gating and listed
 * screens, and may override the home, detail and ad hooks.
 */
package com.mivorio.dev745235.app892683;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: theme, content, title, up arrow, the option that gates the screen, and ad
 * refresh when the screen comes back to the front.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * Options are booleans in the default shared preferences, off unless set; the key "none" gates
     * nothing.
     */
    public static class PrefsHelper {
        public boolean isEnabled(Activity activity, String key) {
            // The "none" test comes first, so that key never touches preferences; any other key
            // that was never stored reads as false.
            return "none".equals(key) || PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, false);
        }
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract boolean isOptionEnabled();

    protected abstract void setContentLayout();

    protected boolean isHomeActivity() {
        return false;
    }

    /**
     * Public because the platform's ContextThemeWrapper declares it public.
     */
    public int getThemeResId() {
        // The detail theme is chosen only when a subclass returns true from isDetailActivity.
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.Theme_AppCompat_Light;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Empty by default; onRestart calls it each time a stopped screen comes back, so subclasses
     * override it to reload ads.
     */
    public void refreshAds() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate makes the window.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        if (!isOptionEnabled()) {
            finish();
        }
    }

    protected void setupActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // The home screen gets no up arrow, matching the home check in onOptionsItemSelected.
        if (actionBar != null && !isHomeActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && !isHomeActivity()) {
            // The up arrow acts like the back key; GalleryTest expects the gallery to be finishing
            // afterwards.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshAds();
    }
}
