/*
 * Shows a grid of photo thumbnails read from the app's assets, opens a detail activity for a
 * tapped photo, and offers "set as wallpaper" and "share" from a long-press menu. The adapter
 * builds the grid from one string array. getPhotoAssetPath maps a grid position to an asset path
 * through a second array. Setting a wallpaper may first ask for storage permission;
 * selectedPosition and permissionRequestCode carry the choice into onRequestPermissionsResult.
 * setAsWallpaper then copies the asset into the public Pictures folder, registers it with
 * MediaStore and launches an attach-data chooser, or falls back to WallpaperManager.setStream.
 * wallpaperPending lets WallpaperReceiver toast only after that direct path, and the receiver is
 * registered in onCreate and unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery184984 extends MivorioActivity implements PhotoClickListener {
	/**
	 * Binds each name in the index array to a thumbnail at the same position; that position is
	 * also what clicks and menu items report back to the activity.
	 */
	public static class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {
		/**
		 * Holds one grid cell; the context menu listener is attached only when wallpaper or share
		 * is enabled, so with both off a long press shows no menu.
		 */
		public static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				if (Gallery184984.wallpaperEnabled || Gallery184984.shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a square cell whose side is thumbSize, the column width computed in
					// onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is passed on unchanged, so a cell that is leaving the adapter
					// can report RecyclerView.NO_POSITION.
					int position = getAdapterPosition();
					listener.onPhotoClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position travels as the menu item id and the group id names the
				// action (1 wallpaper, 3 share); onContextItemSelected decodes both. NO_POSITION is
				// passed on to the superclass there.
				int pos = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (Gallery184984.wallpaperEnabled) {
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				}
				if (Gallery184984.shareEnabled) {
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private PhotoClickListener clickListener;
		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		private int thumbSize;
		/**
		 * Names the array that drives getItemCount and the thumbnail paths.
		 */
		int arrayResId = R.array.Gallery184984_photo_index_files;
		String[] photoFiles;
		Resources resources;

		public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.create(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			this.thumbSize = thumbSize;
			this.clickListener = listener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(ThumbnailHolder holder, int position) {
			if (holder != null && holder.thumbnail != null) {
				// Thumbnails are read from one fixed asset folder, so each array entry is a file
				// name inside it.
				String assetPath = "Gallery184984/gallery_892683_745235_184984/" + photoFiles[position];

				ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);

				// The tag records which asset the view is waiting for. When load returns a
				// drawable it is shown at once and the tag is cleared; when load returns null the
				// tag stays set and the view keeps what it showed before.
				holder.thumbnail.setTag(assetPath);
				BitmapDrawable drawable = imageLoader.load(assetPath, task);
				if (drawable != null) {
					holder.thumbnail.setImageDrawable(drawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflates with the parent's context rather than the inflater field.
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbSize, clickListener);
		}

	}

	private final class WallpaperReceiver extends BroadcastReceiver {
		private WallpaperReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is set only around the WallpaperManager.setStream calls, so wallpaper
			// changes made through the chooser or by other apps show no toast. Clearing it limits
			// the toast to one per attempt.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private static boolean shareEnabled = true;
	/**
	 * Evaluated once, when the class loads, and read by every holder and menu handler after that.
	 */
	private static boolean wallpaperEnabled = !AppUtils.isWallpaperDisabled();
	private static MivorioActivity.PrefsHelper checker = new MivorioActivity.PrefsHelper();
	private int columnWidth = 0;
	PhotoAdapter adapter;
	/**
	 * -1 means no index yet, so onCreate asks AppConfig for the starting index.
	 */
	int currentIndex = -1;
	/**
	 * Set to 2 before the rationale dialog; the dialog's OK button passes it to
	 * requestPermissions, and it matches case 2 in onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;
	private int lastIndex = -1;
	/**
	 * 1 selects a grid in onCreate; 0 or any other value selects a vertical list.
	 */
	private int layoutType = 1;
	/**
	 * Keeps the chosen photo while the permission request is pending.
	 */
	private int selectedPosition;
	private int spanCount = 0;
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private Uri exportPhotoToFile(int photoIndex, boolean forWallpaper) {
		Uri result = null;
		String assetPath = getPhotoAssetPath(photoIndex);
		if (assetPath != "") {
			Uri uri = Uri.parse(assetPath);
			if (uri != null) {

				String outputFilename = "image";
				String outputExtension = ".jpg";
				String localFilename = uri.getLastPathSegment();
				File outputFile = null;

				if (localFilename != null && localFilename.contains(".")) {
					// Keeps the asset's own extension, for example ".png" from "cat.png"; without
					// a dot it stays ".jpg".
					outputExtension = localFilename.substring(localFilename.lastIndexOf("."));
				}

				if (forWallpaper) {
					// Wallpaper exports share the base name, so repeated exports become
					// wallpaper.jpg, wallpaper1.jpg and so on.
					outputFilename = "wallpaper";
				} else if (localFilename != null && !"".equals(localFilename)) {
					outputFilename = localFilename;
				}

				File path;
				// FROYO is API level 8, the first with getExternalStoragePublicDirectory; older
				// builds assemble the same Pictures subfolder by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black Pink Wallpapers");
				} else {
					path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Pink Wallpapers");
				}
				if (!path.exists()) {
					path.mkdirs();
				}
				String dirname = path.getAbsolutePath();
				if (dirname != null) {
					String outFileUrl = uniqueFileUrl(dirname, outputFilename, outputExtension);
					if (outFileUrl != null) {
						result = Uri.parse(outFileUrl);
						if (result != null) {
							outputFile = new File(result.getPath());
						}
					}
				}
				if (outputFile != null) {
					try {
						// AssetManager.openFd works only on assets stored uncompressed in the APK;
						// for a compressed asset it throws an IOException, which is handled below.
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(afd, outputFile);
						// Asks the media scanner to index the new file so gallery apps and the
						// MediaStore lookup in setAsWallpaper can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));

					} catch (IOException e) {
						e.printStackTrace();
						// A partial file is removed, so setAsWallpaper finds no file and launches nothing.
						outputFile.delete();
					}
				}
			}
		}
		return result;
	}

	// Appends an increasing counter to the name until no file with that name exists
	private static String uniqueFileUrl(String parentFolder, String filename, String ext) {
		String result;
		String rawName = filename + ext;
		File f = new File(parentFolder, rawName);
		// Example: if wallpaper.jpg and wallpaper1.jpg exist, the loop stops at wallpaper2.jpg;
		// with no clash the plain name is used.
		int i = 0;
		while (f.exists()) {
			i++;
			rawName = filename + i + ext;
			f = new File(parentFolder, rawName);
		}
		// Never null; exportPhotoToFile parses this string back into a Uri and then a path.
		result = "file://" + parentFolder + File.separator + rawName;

		return result;
	}

	@Override
	protected final boolean isHomeActivity() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery184984_activity_title);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean usedEvent = false;
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			int groupId = item.getGroupId();

			switch (groupId) {
				case 1: {
					if (wallpaperEnabled) {
						permissionRequestCode = 2;
						selectedPosition = position;
						// If permission is already granted, the wallpaper is set now; otherwise a
						// rationale dialog or a direct request follows, and
						// onRequestPermissionsResult finishes the job.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							setAsWallpaper(selectedPosition);
							usedEvent = true;
						} else {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String s = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery184984.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};
								AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
								aBuilder.setMessage(s).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
								usedEvent = true;
							} else {
								// Uses the literal 2, the same value as permissionRequestCode, so
								// both routes reach the same case in onRequestPermissionsResult.
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
								usedEvent = true;
							}
						}
					}
					usedEvent = true;
				}
				break;
				case 3: {
					if (shareEnabled) {
						Intent shareIntent = null;
						if (shareEnabled) {
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String assetPath = getPhotoAssetPath(position);
							if (assetPath != "") {
								// Sharing points at the asset through a content provider
								// authority, so no file is exported and no storage permission is
								// asked for.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev745235.app892683.provider.FileAssetProvider/" + assetPath));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else {
								shareIntent = null;
							}
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
							usedEvent = true;
						}
					}
					usedEvent = true;
				}
				break;
				case 2: {
					// Group 2 is consumed without any action.
					usedEvent = true;
				}
				break;
				default:
					usedEvent = super.onContextItemSelected(item);
					break;
			}
		} else {
			usedEvent = super.onContextItemSelected(item);
		}
		return usedEvent;
	}

	@Override
	protected final boolean isOptionEnabled() {
		return checker.isEnabled(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; both calls must stay paired to avoid a
		// leaked receiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		if (currentIndex == -1) {
			currentIndex = AppConfig.getInitialIndex(this);
		}
		setupActivity();
		recycler = findViewById(R.id.recycler);
		if (recycler != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Each column is a third of the shorter screen side, so it stays the same in portrait
			// and landscape.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Round the column count up so the columns fill the whole width
			spanCount = display.getWidth() / columnWidth;
			if (spanCount < (double) display.getWidth() / columnWidth) {
				spanCount++;
			}
			columnWidth = display.getWidth() / spanCount;
			recycler.setHasFixedSize(true);

			// layoutType is fixed at 1 in this class, so the grid branch is the one taken.
			switch (layoutType) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
				}
				break;
				case 1: {
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
				}
				break;
			}
			recycler.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, columnWidth, this);
			if (layoutType == 1) {
				// Spacing is added only to the grid layout.
				RecyclerView.ItemDecoration itemDecoration =
						new SpacingDecoration(this, 4.0f);
				recycler.addItemDecoration(itemDecoration);
			}
			recycler.setAdapter(adapter);
		}

		// refreshAds reloads the ad into the same container.
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();
		AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPhotoClick(int index) {
		try {
			Class<?> clazz = Class.forName("com.mivorio.dev745235.app892683.Gallery184984_Content");
			Intent intent = new Intent(this, clazz);
			// CLEAR_TOP reuses an instance already in the task and clears any activities above it,
			// so no second copy is stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			Launcher.launch(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// Reuses selectedPosition saved before the request; a denial or an empty result
				// array does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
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

	/**
	 * Copies in 8192-byte chunks and closes both streams in finally; errors are printed and
	 * rethrown so exportPhotoToFile can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File toFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			final byte[] buffer = new byte[8192];
			int read;

			inputStream = new BufferedInputStream(afd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(toFile));

			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
				throw e2;
			}
		}
	}

	/**
	 * Re-reads the photo_files array on each call and indexes it by the grid position; an empty
	 * entry gives "", which callers check before using the path.
	 */
	private String getPhotoAssetPath(int photoIndex) {
		String result = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery184984_photo_files);
		if (!"".equals(photoFiles[photoIndex])) {
			result = "Gallery184984/gallery_892683_745235_184984/" + photoFiles[photoIndex];
		}
		return result;
	}

	private void setAsWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
			// GINGERBREAD is API level 9. From there, or when WallpaperHelper reports attach
			// support, the user picks a handler through the chooser; otherwise the wallpaper is
			// written directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData()) {
				if (wallpaperEnabled) {
					String assetPath = getPhotoAssetPath(photoIndex);
					if (assetPath != "") {
						// wallpaperEnabled is true inside this branch, so the file is exported
						// under the "wallpaper" base name.
						Uri imageUri = exportPhotoToFile(photoIndex, wallpaperEnabled);
						File imageFile = new File(imageUri.getPath());
						String filePath = imageFile.getAbsolutePath();
						// Looks up an existing MediaStore row for the exported path. A match gives
						// a content Uri by id; a file with no row gets a new row; with no file,
						// imageUri becomes null and nothing is launched.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.MediaColumns.DATA, filePath);
							imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} else {
							imageUri = null;
						}
						if (cursor != null) {
							cursor.close();
						}
						if (imageUri != null) {
							String dataType = "image/*";
							Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setAsIntent.setDataAndType(imageUri, dataType);
							setAsIntent.putExtra("mimeType", dataType);
							// Grants the chosen app access to the content Uri, which it could not
							// open otherwise.
							setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							setAsIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chosen wallpaper app run in its own task.
							setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(setAsIntent);
							} catch (ActivityNotFoundException e) {
								// With no app able to attach data, the helper's fallback runs
								// first; only without one is the asset streamed straight into
								// WallpaperManager.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									try {
										if (assetPath != "") {
											try {
												// Set before setStream because the wallpaper-changed
												// broadcast arrives after it, and cleared again if
												// the stream fails.
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(assetPath);
												WallpaperManager wpm = WallpaperManager.getInstance(this);
												wpm.setStream(is);
												is.close();
											} catch (IOException e2) {
												wallpaperPending = false;
												Toast t = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
												t.show();
											}
										}
									} catch (NullPointerException npe) {
										//Do nothing
									}
								}
							}
						}
					}
				}
			} else {
				// Pre-attach path: streams the asset straight into WallpaperManager with the same
				// pending flag and failure toast as the fallback above.
				String assetPath = getPhotoAssetPath(photoIndex);
				if (assetPath != "") {
					try {
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(assetPath);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						wpm.setStream(is);
						is.close();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast t = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						t.show();
					}
				}
			}
		}
	}
}
