package com.cs.statistic.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The provider (authority &lt;package&gt;.staticsdkprovider) through which every process of the app
 * stores statistics records in the main process's database. The path names the table.
 */
public class StatisticsContentProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		// Creates the shared helper early, so later calls in this process reuse it.
		DataBaseHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The last path segment is the table name: a URI ending in /statistics reads the
		// statistics table.
		return DataBaseHelper.getInstance(getContext()).query(uri.getLastPathSegment(), projection, selection,
				selectionArgs, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = DataBaseHelper.getInstance(getContext()).insert(uri.getLastPathSegment(), values);
		// A failed insert (id -1) gives null instead of a row URI.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return DataBaseHelper.getInstance(getContext()).delete(uri.getLastPathSegment(), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
