/*
 * Exposes one call method through which callers report an activation status that the app stores.
 * Every query, insert, update, delete and type lookup does nothing and returns null or 0.
 */
package com.galtator.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import cn.telvavia.app.manager.ApplicationAgent;

/**
 * content://com.galtator.provider.dataReceiveProvider: the activation pages tell the app here that
 * the phone's phantom-process limit is lifted (call notifyVMOSAppActivationSuccess with
 * ACTIVE_STATUS). The app records it and answers true under the method's name.
 */
public class DataReceiveProvider extends ContentProvider {
    private static final String NOTIFY_ACTIVATION_SUCCESS = "notifyVMOSAppActivationSuccess";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method name falls through to ContentProvider's own call handling.
        if (!NOTIFY_ACTIVATION_SUCCESS.equals(method)) return super.call(method, arg, extras);
        // A missing extras bundle or a missing ACTIVE_STATUS key reads as false, so such a call
        // clears the recorded activation rather than leaving it unchanged.
        ApplicationAgent.INSTANCE.setHasActivation(extras != null && extras.getBoolean("ACTIVE_STATUS"));
        Bundle result = new Bundle();
        // The reply is true whatever status was passed; it only confirms that the call was
        // handled.
        result.putBoolean(NOTIFY_ACTIVATION_SUCCESS, true);
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
