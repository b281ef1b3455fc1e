/*
 * Runs the photo viewer activity under Robolectric and checks what it shows and starts. Each test
 * builds Gallery184984_Content with an optional "index_position" extra. It then reads pages
 * through the pager adapter's fragment references, after letting the main looper run. The checks
 * cover the starting page, each page's title, caption and decoded colour, refilling the ad slot
 * after a restart, a captions toggle that reaches every live page and survives recreation, and
 * share or set-as-wallpaper requests from both the menu and a long press.
 */
package com.mivorio.dev745235.app892683;

import static com.mivorio.dev745235.app892683.TestSupport.PHOTOS;
import static com.mivorio.dev745235.app892683.TestSupport.PROVIDER;
import static com.mivorio.dev745235.app892683.TestSupport.longPress;
import static com.mivorio.dev745235.app892683.TestSupport.shownColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * A null index leaves the extra out, so the viewer falls back to its own start page, which the
     * first test expects to be 0; setup() takes the activity through create, start and resume, so
     * the pager exists on return.
     */
    private static ActivityController<Gallery184984_Content> open(Integer index) {
        Intent intent = new Intent();
        if (index != null) intent.putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery184984_Content.class, intent).setup();
    }

    private static View page(Gallery184984_Content viewer, int index) {
        // Pending main-thread work runs first so the pager can attach its fragments; a page the
        // adapter holds no live fragment for cannot be read here.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = viewer.pagerAdapter.fragmentRefs.get(index).get();
        return fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean captionShown(View page) {
        return page.findViewById(R.id.photo_caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnTheGivenPhotoOrElseTheFirst() throws Exception {
        // Index 1 is the second photo: title "Green", and shownColour gives 1 because green is the
        // pixel's strongest channel.
        Gallery184984_Content viewer = open(1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green", text(page, R.id.photo_title));
        assertEquals("A green placeholder", text(page, R.id.photo_caption));
        assertTrue(captionShown(page));
        assertEquals(1, shownColour((ImageView) page.findViewById(R.id.photo)));

        // With no extra the pager starts at item 0, the red photo.
        viewer = open(null).get();
        assertEquals(0, viewer.pager.getCurrentItem());
        assertEquals("Red", text(page(viewer, 0), R.id.photo_title));
    }

    @Test
    public void theAdIsLoadedAgainWhenTheViewerComesBack() {
        ActivityController<Gallery184984_Content> controller = open(0);
        ViewGroup adSlot = (ViewGroup) controller.get().findViewById(R.id.contentAdLayout);
        // Emptying the slot means one child afterwards can only come from a new load; the AdHelper
        // used here always leaves exactly one view.
        adSlot.removeAllViews();
        controller.pause().stop().restart();
        assertEquals(1, adSlot.getChildCount());
    }

    @Test
    public void captionsItemHidesAndShowsEveryLivePageAndSurvivesRecreation() throws Exception {
        ActivityController<Gallery184984_Content> controller = open(0);
        Gallery184984_Content viewer = controller.get();
        // Page 1 is live next to page 0, so one toggle must reach both: the first press hides the
        // captions and the second shows them again.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertTrue(!captionShown(page(viewer, 0)) && !captionShown(page(viewer, 1)));
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertTrue(captionShown(page(viewer, 0)) && captionShown(page(viewer, 1)));

        // A third press leaves captions hidden going into recreate, so the new activity's pages
        // must come up hidden as well.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        viewer = controller.recreate().get();
        assertTrue(!captionShown(page(viewer, 0)) && !captionShown(page(viewer, 1)));
        assertEquals(0, shownColour((ImageView) page(viewer, 0).findViewById(R.id.photo)));

        // A page moved to shows its photo with the captions still hidden.
        viewer.pager.setCurrentItem(2);
        // Page 2 is created only after the move, so the hidden state has to be applied when a page
        // is built, not just to the pages alive at the toggle.
        View third = page(viewer, 2);
        assertEquals("Blue", text(third, R.id.photo_title));
        assertTrue(!captionShown(third));
        assertEquals(2, shownColour((ImageView) third.findViewById(R.id.photo)));
    }

    @Test
    public void menuAndLongPressShareAndSetTheCurrentPhoto() {
        // Positions count from 0 but file names from 1, so position 2 shares photo_3.jpg.
        Gallery184984_Content viewer = open(2).get();
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // The share intent is wrapped in a chooser; the real intent is under EXTRA_INTENT and
        // carries the provider URI as EXTRA_STREAM.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(PROVIDER + PHOTOS + "photo_3.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The photo's long-press menu offers both; Share gives the same chooser.
        ImageView photo = (ImageView) page(viewer, 2).findViewById(R.id.photo);
        // A null choice selects nothing and only returns the built menu, here with two items.
        assertEquals(2, longPress(viewer, photo, null).size());
        longPress(viewer, photo, "Share");
        share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(PROVIDER + PHOTOS + "photo_3.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Set as wallpaper asks for storage, and the grant exports the photo for the set-as chooser.
        TestSupport.LegacyMediaStore media = TestSupport.LegacyMediaStore.register();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // The grant is answered with the same request code, 2, which the viewer's permission
        // request used.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(media.paths.get(0).endsWith("/Black Pink Wallpapers/wallpaper.jpg"));
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The fake insert returns the row count as id, so the first export becomes
        // EXTERNAL_CONTENT_URI + "/1".
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());
    }
}
