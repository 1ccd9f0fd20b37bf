/*
 * Mirrors the core ContentProvider methods so that modules running in multiple processes can
 * exchange data through any object implementing this contract.
 */
package com.cs.bd.buychannel.mp;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 仿照ContentProvider，多进程情况下模块间数据通信ContentProvider
 */
public interface IContentProvider {
	boolean onCreate();

	String getType(Uri uri);

	Uri insert(Uri uri, ContentValues values);

	int delete(Uri uri, String selection, String[] selectionArgs);

	Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

	int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

}
