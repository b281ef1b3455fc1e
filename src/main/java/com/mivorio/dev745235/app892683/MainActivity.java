/*
 * Home hooks: isHomeActivity true means MivorioActivity adds no up arrow and passes the home item
 * to the superclass, and isOptionEnabled true means onCreate never finishes this screen.
 */
package com.mivorio.dev745235.app892683;

/**
 * The home screen, the app's start: lists the screens of activity_000_classes.
 */
public class MainActivity extends DashboardActivity {
    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    public String[] getActivityClasses() {
        // Each entry becomes a grid row; AppStartTest expects exactly one, titled Wallpapers.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isHomeActivity() {
        return true;
    }

    @Override
    protected boolean isOptionEnabled() {
        return true;
    }
}
