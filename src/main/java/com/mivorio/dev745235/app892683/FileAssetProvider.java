/*
 * A content provider that serves files from the app's assets, using the URI path without its
 * leading slash as the asset name. The open calls return a descriptor from AssetManager.openFd or
 * throw FileNotFoundException with a localized message. query returns a one-row cursor with name,
 * optional size, MIME type and data columns. Every URI is reported as image/jpeg, and insert,
 * update and delete change nothing.
 */
package com.mivorio.dev745235.app892683;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private static String getErrorMessage(Uri uri) {
		final Context applicationContext = MivorioApplication.getAppContext();
		return applicationContext.getString(R.string.unable_to_open_file, uri);
	}

	/**
	 * Set in onCreate. The open and query methods read assets through it.
	 */
	private AssetManager assets;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException {
		// substring(1) strips the leading slash, so the path /img/a.jpg opens the asset img/a.jpg.
		String name = uri.getPath().substring(1);

		if (name != null) {
			try {
				return assets.openFd(name);
			} catch (IOException e) {
				// ignore
			}
		}

		// Reached when openFd fails, for example when the asset is missing or stored compressed.
		throw new FileNotFoundException(getErrorMessage(uri));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
			Bundle opts) throws FileNotFoundException {
		String name = uri.getPath().substring(1);
		if (name != null) {
			try {
				return assets.openFd(name);
			} catch (IOException e) {
				// ignore
			}
		}
		throw new FileNotFoundException(getErrorMessage(uri));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Stays 0 when the asset can't be opened, which selects the column set without SIZE.
		long length = 0;
		String name = uri.getPath().substring(1);
		if (name != null) {
			try {
				AssetFileDescriptor afd = assets.openFd(name);
				if (afd != null) {
					try  {
						length = afd.getLength();
					} finally {
						try {
							afd.close();
						} catch (IOException e) {
							// ignore
						}
					}
				}
			} catch (IOException e) {
				// ignore
			}
		}

		String[] columns;
		// Row values must follow the column order. A 2048-byte asset gives the row name, 2048,
		// image/jpeg, name.
		if (length == 0)
			columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		else
			columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
					MediaStore.MediaColumns.DATA};

		MatrixCursor mc = new MatrixCursor(columns);

		Object[] rows;
		if (length == 0)
			rows = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
		else
			rows = new Object[]{uri.getLastPathSegment(), Long.valueOf(length),
					"image/jpeg", uri.getLastPathSegment()};
		mc.addRow(rows);

		return mc;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
 }
