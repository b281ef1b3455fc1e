/*
 * Abstract base for dashboard screens built on MivorioRecyclerActivity. On creation it either
 * hides the action bar or, when the bar stays shown, finds its own position in getActivityClasses
 * by matching package-qualified class names. It then may load a content ad and always notifies
 * AdHelper. Its options menu inflates the dashboard menu and appends a share action, which it
 * handles itself. Other menu items go to AppConfig and then to the superclass.
 */
package com.mivorio.dev745235.app892683;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * -1 means no match has been found. The search only runs while this is -1 and the action bar
     * is shown, and the value stays -1 if no listed name matches.
     */
    int activityIndex = -1;
    private ImageView imageView;

    protected abstract boolean shouldShowContentAd();
    protected abstract boolean shouldHideActionBar();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        boolean hide = this.shouldHideActionBar();

        if (hide) {
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null)  {
                actionBar.hide();
            }
        } else if (this.activityIndex == -1) {
            // Find this activity's index in the list of activity class names
            String[] activityClassNames = this.getActivityClasses();
            // getName returns the fully qualified name, so an entry such as Home matches only when
            // the class is named <package>.Home.
            String name = this.getClass().getName();
            String packageName = this.getPackageName();
            String prefix = packageName + ".";
            // idx counts the entries checked before the match, so a match on the third entry
            // stores 2.
            int idx = 0;
            for (String className: activityClassNames) {
                String check = prefix + className;
                if (name.equals(check)) {
                    this.activityIndex = idx;
                    break;
                } else {
                    ++idx;
                }
            }
        }

        if (this.shouldShowContentAd()) {
            // The R.id.contentAdLayout view must be present in this activity's content or loadAd
            // receives null.
            AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
        }
        // Runs for every dashboard, whether or not an ad was requested above.
        AdHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Share is added in code after the inflated menu, so it appears in every dashboard menu.
        MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image and background drawables before dropping the reference, so the view no
        // longer holds them after destroy.
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
            this.imageView.setBackgroundDrawable(null);
            this.imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Non-share items go to AppConfig.handleMenuItem first. Only when it returns false does
        // the superclass get them.
        if (menuItem.getItemId() != R.id.share) {
            if (!AppConfig.handleMenuItem(this, menuItem)) {
                return super.onOptionsItemSelected(menuItem);
            }
            return true;
        }
        this.startActivity(AppUtils.createShareIntent(this));
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
