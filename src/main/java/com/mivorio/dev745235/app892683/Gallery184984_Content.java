/*
 * Displays a swipeable gallery of photos bundled as app assets, with caption toggling, sharing,
 * and setting a photo as the wallpaper. The pager adapter builds one viewer fragment for each
 * entry in the photo-file string array. It keeps weak references to live fragments so that caption
 * changes can reach every page currently alive. captionsVisible is the shared caption flag, and it
 * is saved across recreation. Wallpaper requests pass through a storage-permission check, then
 * either stream the asset straight to WallpaperManager or export it to public storage and offer an
 * ATTACH_DATA chooser. A receiver registered in onCreate reports success for direct sets.
 */
package com.mivorio.dev745235.app892683;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery184984_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    int currentIndex = -1;
    /**
     * Static, so one helper is shared by every instance of this screen; here it only answers
     * isOptionEnabled.
     */
    private static MivorioActivity.PrefsHelper prefsHelper = new MivorioActivity.PrefsHelper();
    /**
     * When true, onCreate opens the pager at the "index_position" extra from the launching intent.
     */
    private boolean honorIntentIndex = true;
    /**
     * Evaluated once per instance at construction; it gates the wallpaper menu items, the
     * context-menu entry and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !AppUtils.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    Gallery184984_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Held in a field so onDestroy unregisters the same receiver object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery184984_Content.WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or when
     * the change broadcast arrives. The ATTACH_DATA path never sets it, so that path shows no
     * success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption state applied to all pages; it is stored under "CaptionState" in the saved bundle
     * and passed to each newly created fragment.
     */
    private boolean captionsVisible;
    private ImageLoader imageLoader;
    /**
     * Request code used by the rationale dialog; it is always 2, matching the value that
     * onRequestPermissionsResult checks.
     */
    private int permissionRequestCode;

    /**
     * Until onCreate runs, captionsVisible mirrors captionsEnabled and imageLoader stays null.
     */
    public Gallery184984_Content() {
        this.captionsVisible = this.captionsEnabled;
        this.imageLoader = null;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the current page and the page to its right can both be on screen, so
        // both get the current caption state without animation. On the last page, position + 1 is
        // out of range and setFragmentCaptions ignores it.
        this.setFragmentCaptions(position, this.captionsVisible, false);
        this.setFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Detaches the pager's scroll listener once a page is selected, then applies caption state
        // to the settled page.
        this.pager.onPageScrollListener = null;
        this.setFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery184984_activity_title);
    }

    @Override
    protected final boolean isOptionEnabled() {
        return prefsHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Maps the two Unpinned detail styles to their Pinned counterparts and returns any other style
     * unchanged.
     */
    @Override
    public final int getThemeResId() {
        int style = super.getThemeResId();
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return style == R.style.DetailOverrides_UnpinnedNoImage
                ? R.style.DetailOverrides_PinnedNoImage : style;
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        // After the base refresh, reloads the content-placement ad into contentAdLayout.
        AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
        // Group 2 is consumed with no action, and any other group falls through to super.
        int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        this.checkPermissionThenSet();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent intent = this.createShareIntent(currentItem);
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupActivity();
        // A saved bundle restores the caption flag, defaulting to true if the key is absent. A
        // fresh start uses captionsEnabled.
        this.captionsVisible = savedInstanceState != null
                ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabled;
        // Must be created before the adapter, because getItem hands imageLoader to each new
        // fragment.
        this.imageLoader = ImageLoader.create(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for wallpaper changes for the whole life of the activity; onDestroy removes the
        // registration.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // The gap between pages is 16dp converted to pixels for this display.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // Example: an extra of index_position 3 opens the fourth photo with no scroll animation.
        // Missing extras, or a value of -1, leave the pager at its current item.
        if (this.honorIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Each entry's group id doubles as its action key in onContextItemSelected, and every item
        // id is 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The captions and wallpaper items come from XML and are removed when disabled. The share
        // item is added here in code with the R.id.share id that onOptionsItemSelected matches.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // SHOW_AS_ACTION_ALWAYS keeps share on the action bar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The captions item falls through to the toggle code below, while the other items are
        // dispatched in the switch.
        if (itemId != R.id.captions) {
            switch (itemId) {
                case R.id.set_as_wallpaper:
                    this.checkPermissionThenSet();
                    return true;
                case R.id.share:
                    this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        // Flips the shared flag first so that fragments created later read the new value. The
        // current page changes with animation, and the others change without it.
        this.captionsVisible = !this.captionsVisible;
        int currentItem = this.pager.getCurrentItem();
        this.setFragmentCaptions(currentItem, this.captionsVisible, true);

        // Walks every index, but only fragments whose weak reference still holds are updated.
        // Pages not alive now pick up captionsVisible from getItem when they are created.
        for (int index = 0; index < this.pagerAdapter.getCount(); ++index) {
            Fragment fragment = null;
            WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(index);
            if (reference != null) {
                fragment = reference.get();
            }

            PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
            if (index != currentItem && photoFragment != null) {
                photoFragment.setCaptionVisible(this.captionsVisible, false);
            }
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the storage-permission request from checkPermissionThenSet. A grant sets the
        // current photo as the wallpaper, and a denial or an empty result does nothing.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the caption flag before the superclass restores its own state.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the current caption flag so that onCreate and onRestoreInstanceState can read
            // it back.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private Uri exportPhotoToFile(int photoIndex, boolean wallpaperFile) {
        String assetPath = this.getPhotoAssetPath(photoIndex);
        File file = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                // The extension comes from the last dot in the asset's file name, so "a/sea.png"
                // gives ".png". A name with no dot gives ".jpg".
                String extension = baseName != null && baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : ".jpg";
                // For wallpaper exports, the base name becomes "wallpaper", so the files come out
                // as wallpaper.png, wallpaper1.png and so on.
                if (wallpaperFile) {
                    baseName = "wallpaper";
                } else if (baseName == null || "".equals(baseName)) {
                    baseName = "image";
                }

                String dirPath;
                // From FROYO onward the public Pictures directory API is used; older devices build
                // the same Pictures subfolder path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "Black Pink Wallpapers";
                } else {
                    dirPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Pictures" + File.separator + "Black Pink Wallpapers";
                }

                File dir = new File(dirPath);
                if (!dir.exists()) {
                    // Creates the folder and any missing parent folders before a unique name is
                    // chosen inside it.
                    dir.mkdirs();
                }

                String fileUrl = dir.getAbsolutePath();
                if (fileUrl != null) {
                    fileUrl = uniqueFileUrl(fileUrl, baseName, extension);
                }

                Uri fileUri;
                if (fileUrl != null) {
                    fileUri = Uri.parse(fileUrl);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if (file != null) {
                    try {
                        AssetFileDescriptor descriptor = this.getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(descriptor, file);
                        // Asks the media scanner to index the new file so that it can appear in
                        // the MediaStore that setAsWallpaper queries.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial file is removed, so setAsWallpaper finds no file and launches nothing.
                        file.delete();
                    }
                }

                // The Uri is returned even when the copy failed and the file was deleted, so
                // callers check that the file exists.
                return fileUri;
            }
        }

        return null;
    }

    /**
     * Streams the asset into dst in 8 KB chunks, writing only the bytes each read returned, until
     * read gives -1. Any IOException is logged and rethrown. Both streams are closed in finally,
     * but a failure closing the input rethrows before the output is closed.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }

                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    // Returns a file:// URL in dirPath that does not collide with an existing file.
    private static String uniqueFileUrl(String dirPath, String baseFileName, String extension) {
        String fileName = baseFileName + extension;
        int counter = 0;

        // Example: if wallpaper.png exists, the counter becomes 1 and wallpaper1.png is tried; if
        // that also exists, wallpaper2.png is tried, and so on until a free name is found.
        for (File file = new File(dirPath, fileName); file.exists(); file = new File(dirPath, fileName)) {
            ++counter;
            fileName = baseFileName + counter + extension;
        }

        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Builds the asset path for a photo index, and returns "" when the index is out of range or
     * its array entry is blank. Callers treat "" as "no photo".
     */
    private String getPhotoAssetPath(int photoIndex) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery184984_photo_files);
        if (photoIndex >= 0 && photoIndex < photoFiles.length && !"".equals(photoFiles[photoIndex])) {
            return "Gallery184984/gallery_892683_745235_184984/" + photoFiles[photoIndex];
        }

        return "";
    }

    /**
     * Builds a chooser around an ACTION_SEND image/jpeg intent. Its stream is a content URI from
     * the app's FileAssetProvider with the asset path appended. Returns null when sharing is
     * disabled or the index has no asset.
     */
    private Intent createShareIntent(int photoIndex) {
        if (this.shareEnabled) {
            Intent intent;
            if (this.shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String assetPath = this.getPhotoAssetPath(photoIndex);
                if (assetPath != "") {
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev745235.app892683.provider.FileAssetProvider/" + assetPath));
                } else {
                    intent = null;
                }
            } else {
                intent = null;
            }

            if (intent != null) {
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * instantiateItem returns the fragment already attached for that index, or makes one through
     * getItem. The range check keeps calls such as position + 1 on the last page away from the
     * adapter.
     */
    private void setFragmentCaptions(int photoIndex, boolean visible, boolean animate) {
        if (photoIndex >= 0 && photoIndex < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, photoIndex);
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Sets the photo as the wallpaper by one of two routes: streaming the asset directly on old
     * platforms, or exporting the file and handing it to a chooser.
     */
    private void setAsWallpaper(int photoIndex) {
        if (this.wallpaperEnabled) {
            // Before GINGERBREAD, and without ATTACH_DATA support, the asset is streamed straight
            // to WallpaperManager. wallpaperPending is raised so the change broadcast can confirm
            // success.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData()) {
                String assetPath = this.getPhotoAssetPath(photoIndex);
                if (assetPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(stream);
                        stream.close();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }

            if (this.wallpaperEnabled) {
                String assetPath = this.getPhotoAssetPath(photoIndex);
                if (assetPath != "") {
                    // wallpaperEnabled is true on this path, so the export is named "wallpaper"
                    // plus the asset's extension.
                    Uri fileUri = this.exportPhotoToFile(photoIndex, this.wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up a MediaStore row whose _data equals the exported path. A match
                    // gives a content URI with the row id appended, for example id 42 becomes
                    // .../images/media/42. With no match, a new row is inserted if the file
                    // exists.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    Uri imageUri;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        imageUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageUri != null) {
                        // ATTACH_DATA with an image type lets the user choose any app that can use
                        // the image, such as a wallpaper setter.
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(imageUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // The app that handles the image gets read and write URI permission.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chosen app in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            this.startActivity(chooser);
                        } catch (ActivityNotFoundException notFound) {
                            // When no app handles the chooser, the WallpaperHelper fallback screen
                            // is preferred if one exists.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }

                            // No activity handles ATTACH_DATA: set the wallpaper directly from the asset.
                            try {
                                if (assetPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream stream = this.getResources().getAssets().open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(stream);
                                        stream.close();
                                    } catch (IOException e) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * If the storage permission is granted, the current photo is set at once. Otherwise, when
     * Android advises a rationale, a dialog explains the request first; if not, the permission is
     * requested directly with code 2.
     */
    private void checkPermissionThenSet() {
        this.permissionRequestCode = 2;
        // Write access is needed because the export goes to public external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The same listener serves both buttons. Only the positive button goes on
                        // to request the permission.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery184984_Content.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                Gallery184984_Content.this.permissionRequestCode);
                    }
                };
                // Both buttons share the same listener, and the dialog itself changes no state.
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }

        this.setAsWallpaper(this.pager.getCurrentItem());
    }

    /**
     * Handles the wallpaper-changed broadcast registered in onCreate.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change that follows a direct setStream call shows the success toast. The flag
            // is then cleared so that later changes stay silent.
            if (Gallery184984_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery184984_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one PhotoViewerFragment for each photo file and tracks the live fragments for
     * caption updates.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by page index. They are replaced in instantiateItem and cleared in
         * destroyItem, so the map never keeps a fragment reachable on its own.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int index, Object object) {
            super.destroyItem(container, index, object);
            // The key stays in the map after the reference is cleared, so a later lookup returns a
            // reference whose get() yields null.
            WeakReference<Fragment> reference = this.fragmentRefs.get(index);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read from resources on every call and always matches the length of the
            // photo-file array.
            return Gallery184984_Content.this.getResources().getStringArray(R.array.Gallery184984_photo_files).length;
        }

        /**
         * The file, title and caption arrays are read as parallel lists indexed by page. Each
         * fragment receives the caption state at the moment it is created.
         */
        @Override
        public final Fragment getItem(int index) {
            Resources resources = Gallery184984_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery184984_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery184984_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery184984_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    return PhotoViewerFragment.newInstance("Gallery184984/gallery_892683_745235_184984/" + photoFiles[index],
                            photoTitles[index], photoCaptions[index], Gallery184984_Content.this.captionsVisible,
                            Gallery184984_Content.this.imageLoader);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int index) {
            // The superclass returns either a restored or an existing fragment, or a new one from
            // getItem. Any earlier reference for the index is cleared before the new one is
            // stored.
            Object item = super.instantiateItem(container, index);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> reference = this.fragmentRefs.get(index);
                if (reference != null) {
                    reference.clear();
                }

                this.fragmentRefs.put(index, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }
}
