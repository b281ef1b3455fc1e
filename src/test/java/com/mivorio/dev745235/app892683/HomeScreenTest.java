/*
 * Starts MainActivity fresh in each test and checks the grid tap, the Share menu item, the column
 * count across screen qualifiers, and the adapter release on detach.
 */
package com.mivorio.dev745235.app892683;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private static MainActivity startHome() {
        // setup() takes the activity to resumed and visible, so the grid rows exist.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView list(MainActivity home) {
        return (RecyclerView) home.findViewById(R.id.recycler);
    }

    @Test
    public void tappingTheGalleryEntryOpensTheGallery() {
        MainActivity home = startHome();
        // Row 0 is the only entry and opens Gallery184984 by explicit class name.
        list(home).getChildAt(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery184984.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuShareStartsAChooserThatSharesTheApp() {
        MainActivity home = startHome();
        // The item is handed in directly, so no menu is inflated; the result is expected to be the
        // chooser from AppUtils.createShareIntent.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share text ends with the store link's id parameter, which is this package's name.
        assertTrue(text.endsWith("id=" + home.getPackageName()));
    }

    @Test
    public void spanCountWidensOnALandscapeTabletOnly() {
        // xlarge-land is 1280 x 960 px: columns near 960 / 2 wide across the landscape width give 3.
        RuntimeEnvironment.setQualifiers("xlarge-land");
        RecyclerView tablet = list(startHome());
        assertEquals(3, ((GridLayoutManager) tablet.getLayoutManager()).getSpanCount());
        // Attaching the same list again keeps the count.
        ViewGroup parent = (ViewGroup) tablet.getParent();
        parent.removeView(tablet);
        parent.addView(tablet);
        assertEquals(3, ((GridLayoutManager) tablet.getLayoutManager()).getSpanCount());
        // A normal-size landscape screen keeps the starting 2 columns.
        RuntimeEnvironment.setQualifiers("normal-land");
        assertEquals(2, ((GridLayoutManager) list(startHome()).getLayoutManager()).getSpanCount());
    }

    @Test
    public void theListLetsGoOfItsAdapterWhenDetached() {
        RecyclerView list = list(startHome());
        assertNotNull(list.getAdapter());
        ((ViewGroup) list.getParent()).removeView(list);
        assertNull(list.getAdapter());
    }
}
