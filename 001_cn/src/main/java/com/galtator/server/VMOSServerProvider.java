/*
 * Exposes the server as a ContentProvider by forwarding onCreate, call, query, delete and update
 * to a single VMOSServerImpl. The provider passes itself wherever the delegate takes it. getType
 * and insert return null for every uri without reaching the delegate.
 */
package com.galtator.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class VMOSServerProvider extends ContentProvider {
    /**
     * A single delegate is created with the provider instance, before onCreate runs, and serves
     * every forwarded call.
     */
    private final VMOSServerImpl delegate = new VMOSServerImpl();

    @Override
    public boolean onCreate() {
        return delegate.onCreate(this);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return delegate.call(method, arg, extras);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return delegate.query(this, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return delegate.delete(this, uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return delegate.update(this, uri, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
}
