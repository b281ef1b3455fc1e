/*
 * Drives Gallery184984 under Robolectric: its three-cell thumbnail grid, the decoder, opening the
 * viewer, the up arrow, and the long-press Share and Set as wallpaper items. The asset provider is
 * reached through a ContentResolver with PROVIDER URIs. The wallpaper tests cover the storage
 * permission request and its rationale dialog, the export to public Pictures with a media-store
 * row, and the direct set with a toast when no set-as handler exists.
 */
package com.mivorio.dev745235.app892683;

import static com.mivorio.dev745235.app892683.TestSupport.PHOTOS;
import static com.mivorio.dev745235.app892683.TestSupport.PROVIDER;
import static com.mivorio.dev745235.app892683.TestSupport.dominantChannel;
import static com.mivorio.dev745235.app892683.TestSupport.longPress;
import static com.mivorio.dev745235.app892683.TestSupport.read;
import static com.mivorio.dev745235.app892683.TestSupport.shownColour;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The export needs this permission; tests either grant it or let the request and rationale
     * show.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * JUnit makes a new instance per test, so each test gets its own started gallery and grid.
     */
    private final Gallery184984 gallery = Robolectric.buildActivity(Gallery184984.class).setup().get();
    private final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);

    private View cell(int position) {
        // Null for a position with no attached holder; the three cells used here are expected to
        // be attached.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private ImageView thumbnail(int position) {
        return (ImageView) cell(position).findViewById(R.id.thumbnail);
    }

    private static File exported(String name) {
        // Exports land in an app folder under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Black Pink Wallpapers/" + name);
    }

    private byte[] asset(String name) throws Exception {
        return read(gallery.getAssets().open(PHOTOS + name));
    }

    @Test
    public void gridShowsEachThumbnailAndServesARepeatFromTheCache() throws Exception {
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int position = 0; position < 3; position++) {
            // Each thumbnail is expected to show the colour index matching its position, tying
            // cell n to the nth photo.
            assertEquals(position, shownColour(thumbnail(position)));
        }
        // Bound again, the thumbnail is answered at once and no load stays pending.
        Gallery184984.PhotoAdapter adapter = (Gallery184984.PhotoAdapter) grid.getAdapter();
        ImageView first = thumbnail(0);
        // Clearing the drawable first makes the later check prove that the rebind itself set the
        // image.
        first.setImageDrawable(null);
        adapter.onBindViewHolder((Gallery184984.PhotoAdapter.ThumbnailHolder) grid.findViewHolderForAdapterPosition(0), 0);
        assertNull(first.getTag());
        assertEquals(0, dominantChannel(((android.graphics.drawable.BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0)));
    }

    @Test
    public void decoderHalvesLargeImagesUntilTheyFit() throws Exception {
        // photo_1.jpg is 90 x 160: halved twice it fits in 50 x 50.
        assertEquals(40, BitmapDecoder.decode(gallery.getAssets().open(PHOTOS + "photo_1.jpg"), 50, 50).getHeight());
    }

    @Test
    public void tappingACellOpensTheViewerAtThatPhoto() {
        cell(2).performClick();
        // The gallery starts the viewer with an explicit intent carrying the position in
        // "index_position".
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery184984_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void theUpArrowGoesBack() {
        // The gallery is not the home screen, so the up item goes to onBackPressed and the
        // activity finishes.
        assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void longPressShareSharesThePhotoThroughTheProvider() throws Exception {
        longPress(gallery, cell(1), "Share");
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Cell 1 shows photo_2.jpg, and the URI is the provider prefix followed by the asset path.
        assertEquals(PROVIDER + PHOTOS + "photo_2.jpg", uri.toString());

        ContentResolver resolver = gallery.getContentResolver();
        byte[] bytes = read(resolver.openInputStream(uri));
        // The stream the provider serves must match the asset byte for byte.
        assertArrayEquals(asset("photo_2.jpg"), bytes);
        Cursor row = resolver.query(uri, null, null, null, null);
        row.moveToFirst();
        // The provider answers a query with one row of name, size and type; SIZE equals the bytes
        // just read.
        assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
        assertEquals(bytes.length, row.getLong(row.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
    }

    @Test
    public void providerRefusesAMissingAssetAndLeavesOutItsSize() {
        Uri missing = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
        try {
            gallery.getContentResolver().openInputStream(missing);
            fail("a missing asset opened");
        } catch (FileNotFoundException e) {
            // For a missing asset the provider throws FileNotFoundException naming the URI.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
        Cursor row = gallery.getContentResolver().query(missing, null, null, null, null);
        // The query still returns a row, but without a SIZE column, so getColumnIndex gives -1.
        assertEquals(-1, row.getColumnIndex(MediaStore.MediaColumns.SIZE));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenExportsAndOffersTheSetAsChooser() throws Exception {
        // The fake media store records inserted paths so the export can be checked.
        TestSupport.LegacyMediaStore media = TestSupport.LegacyMediaStore.register();
        longPress(gallery, cell(0), "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action;
        // reading it here also takes it off the queue before the chooser check.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());

        // The grant for code 2 goes on with the same photo.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("photo_1.jpg"), read(new FileInputStream(exported("wallpaper.jpg"))));
        assertEquals(exported("wallpaper.jpg").getAbsolutePath(), media.paths.get(0));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Row id 1 from the fake store forms the content URI given to the set-as intent.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());

        // With the permission, it goes straight on, and an earlier export is not overwritten.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // wallpaper.jpg exists from above, so the second export is expected under wallpaper1.jpg.
        longPress(gallery, cell(1), "Set as wallpaper");
        assertArrayEquals(asset("photo_2.jpg"), read(new FileInputStream(exported("wallpaper1.jpg"))));
    }

    @Test
    public void theRationaleDialogAsksForStorageOnlyOnItsPositiveButton() {
        // With a rationale due, the request waits behind a dialog instead of going out at once.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        longPress(gallery, cell(0), "Set as wallpaper");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the button's posted work before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        longPress(gallery, cell(0), "Set as wallpaper");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsHandlerTheWallpaperIsSetDirectlyWithOneToast() {
        TestSupport.LegacyMediaStore.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // checkActivities(true) makes starting an intent with no registered activity throw, so the
        // gallery must set the wallpaper itself rather than open a chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        longPress(gallery, cell(2), "Set as wallpaper");
        WallpaperManager wallpaper = WallpaperManager.getInstance(gallery);
        // photo_3's dominant channel is expected at index 2 in the system wallpaper.
        assertEquals(2, dominantChannel(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0)));

        // Only the change that this screen asked for shows the toast.
        for (int i = 0; i < 2; i++) {
            gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
