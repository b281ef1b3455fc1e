/*
 * Resolves the launcher class from the package manager's launch intent and builds it with
 * Robolectric, so the test follows the manifest rather than naming MainActivity up front. It then
 * reads the grid's rows and the first child of the content-ad slot, prints them, and checks the
 * class, the single Wallpapers entry and the placeholder text.
 */
package com.mivorio.dev745235.app892683;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the device does, through the manifest's launcher activity, and prints what its
 * screen shows (the README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsOnTheHomeScreenListingTheGallery() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry; its component's class name
        // is loaded by reflection.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // grid has laid-out children to read.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler);
        LinearLayout adSlot = (LinearLayout) home.findViewById(R.id.contentAdLayout);
        StringBuilder screen = new StringBuilder("Screen: " + home.getClass().getSimpleName()
                + "\nTitle: " + home.getTitle() + "\nEntries:");
        // Only attached children are counted, which here is every entry since there is one.
        for (int i = 0; i < list.getChildCount(); i++) {
            screen.append("\n  - ").append(((TextView) list.getChildAt(i)).getText());
        }
        screen.append("\nContent-ad slot: ").append(((TextView) adSlot.getChildAt(0)).getText());
        System.out.println(screen);

        assertEquals(MainActivity.class, launcher);
        assertEquals(1, list.getChildCount());
        assertEquals("Wallpapers", ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(((TextView) adSlot.getChildAt(0)).getText().toString().startsWith("Ad placeholder"));
    }
}
