package com.galtator.evralin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.os.UserHandle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VMOSMediaScannerConnection extends MediaScannerConnection {

    private UserHandle mUserHandle;

    public void setmUserHandle(UserHandle mUserHandle) {
        this.mUserHandle = mUserHandle;
    }

    public VMOSMediaScannerConnection(Context context, MediaScannerConnectionClient client) {
        super(context, client);
    }

    /**
     * Works like the base connect, except that it binds the scanner service as mUserHandle. Call
     * setmUserHandle first.
     */
    @Override
    public void connect() {
        try {
            Field field_mConnected = MediaScannerConnection.class.getDeclaredField("mConnected");
            field_mConnected.setAccessible(true);
            // Both fields are read before the lock is taken, so the connected check can be stale
            // by the time the block runs.
            boolean obj_mConnected = (boolean) field_mConnected.get(this);
            Field field_mContext = MediaScannerConnection.class.getDeclaredField("mContext");
            field_mContext.setAccessible(true);
            Context obj_mContext = (Context) field_mContext.get(this);

            synchronized (this) {
                if (!obj_mConnected) {
                    Intent intent = new Intent("android.media.IMediaScannerService");
                    intent.setComponent(new ComponentName("com.android.providers.media",
                            "com.android.providers.media.MediaScannerService"));
                    Method method_bindServiceAsUser = Context.class.getDeclaredMethod("bindServiceAsUser", Intent.class, ServiceConnection.class, int.class, UserHandle.class);
                    method_bindServiceAsUser.setAccessible(true);
                    method_bindServiceAsUser.invoke(obj_mContext, intent, this, Context.BIND_AUTO_CREATE, mUserHandle);
                    // Set after the bind call so the base disconnect logic sees this connection as
                    // bound.
                    field_mConnected.set(this, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
