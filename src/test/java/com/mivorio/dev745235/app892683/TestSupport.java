/*
 * Helpers that PhotoViewerTest builds on. The two constants join with a file name into the content
 * URI that the viewer shares. longPress drives a view's context menu through the activity.
 * shownColour polls until an image arrives and classifies its first pixel. LegacyMediaStore
 * records exported paths and hands back ids derived from them, and read drains a stream into
 * bytes.
 */
package com.mivorio.dev745235.app892683;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** What the screen tests share: the long-press menu, waiting for images, reading streams. */
final class TestSupport {
    /**
     * Joined as PROVIDER + PHOTOS + "photo_3.jpg" to form the expected share URI.
     */
    static final String PHOTOS = "Gallery184984/gallery_892683_745235_184984/";
    static final String PROVIDER = "content://com.mivorio.dev745235.app892683.provider.FileAssetProvider/";

    /** Builds the view's long-press menu as the device does and picks the item with that title. */
    static ContextMenuBuilder longPress(Activity activity, View view, String choice) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // The view's own context-menu creation adds the items, as a real long press would.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // A null choice never equals a title, so the loop scans every item and falls through;
            // with duplicate titles the first one wins.
            if (item.getTitle().toString().equals(choice)) {
                activity.onContextItemSelected(item);
                return menu;
            }
        }
        // Only a named choice that is absent fails; null is the way to inspect the menu without
        // selecting.
        if (choice != null) fail("no " + choice + " in the long-press menu");
        return menu;
    }

    /** Lets the loader thread finish and its answer reach the main thread; returns the colour. */
    static int shownColour(ImageView view) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds: the sleep gives the loader thread time,
        // and idling delivers its posted result. A drawable that never arrives or is not a
        // BitmapDrawable fails at the next line.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the top-left pixel decides the colour.
        return dominantChannel(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /** 0 for a red pixel, 1 for green, 2 for blue. */
    static int dominantChannel(int pixel) {
        int red = Color.red(pixel), green = Color.green(pixel), blue = Color.blue(pixel);
        // Ties fall toward the later channel: red 200, green 200, blue 0 gives 1, and equal
        // channels give 2.
        return red > green && red > blue ? 0 : green > blue ? 1 : 2;
    }

    /**
     * The device's MediaStore as an app with legacy storage sees it: it takes rows by file path
     * (_data) and finds them by it. Registered under "media" by the tests that set a wallpaper.
     */
    static final class LegacyMediaStore extends ContentProvider {
        /**
         * A row's id is its position plus one, so ids start at 1 in insert order.
         */
        final List<String> paths = new ArrayList<>();

        static LegacyMediaStore register() {
            return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The size is read after the add, so the first insert returns uri + "/1".
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            // Only the first selection argument is used, as the path; the selection text,
            // projection and sort order are ignored, and at least one argument must be passed.
            int index = paths.indexOf(selectionArgs[0]);
            // An unknown path gives an empty cursor; a repeated path matches its first insert.
            if (index >= 0) rows.addRow(new Object[]{index + 1});
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads up to 4096 bytes at a time until read returns -1, and closes the stream once it is
        // drained.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
