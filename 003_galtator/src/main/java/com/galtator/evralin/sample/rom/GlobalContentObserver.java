/*
 * Watches two content sources and reports their changes to one listener. The first is the newest
 * image in external media storage that looks like a screenshot, and the second is the global
 * setting named back_key_event. Each ContentObserver is built with a no-argument Handler, so the
 * thread that creates this object needs a Looper, and onChange runs on that thread.
 * startGlobalListening registers both observers and stopGlobalListening removes them. If no
 * listener is set through setmGlobalListener, changes are only logged, and the listener receives a
 * key constant as type plus either the image path or the integer setting value.
 */
package com.galtator.evralin.sample.rom;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;

import com.galtator.evralin.ExConstants;
import com.galtator.evralin.utils.LogUtil;

import java.util.regex.Pattern;

public class GlobalContentObserver {
    /**
     * These are the type strings passed to the listener, and KEY_BACK_KEY_EVENT is also the name
     * of the global setting that is read and watched.
     */
    public static final String KEY_SCREEN_CAPTURE = "screen_capture";
    public static final String KEY_BACK_KEY_EVENT = "back_key_event";

    private Context mContext;
    private OnGlobalContentListener mGlobalListener;

    public GlobalContentObserver(Context context) {
        mContext = context;
    }

    /**
     * Fires on any change under external images, and each call queries only the newest row by
     * DATE_ADDED to decide whether it is a fresh screenshot.
     */
    private final ContentObserver mScreenCaptureObserver = new ContentObserver(
            new Handler()) {
        // Pattern.matches needs the whole path to match, hence the leading and trailing .*, and
        // the match is case sensitive, so /DCIM/Screenshots/a.png matches while SCREENSHOT.png
        // does not.
        private final String KEYWORDS_REGX = ".*(screenshot|screen_shot|screen-shot|screen shot"
                + "|screencapture|screen_capture|screen-capture|screen capture"
                + "|screencap|screen_cap|screen-cap|screen cap|Screenshots|Screenshot).*";

        // Path of the last reported screenshot, so several onChange calls caused by the same image
        // report it only once.
        private String lastData;
        private final String[] PROJECTION = new String[]{
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED
        };

        @Override
        public void onChange(boolean selfChange) {
            // The sort order ends with limit 1 so that only the newest image comes back.
            Cursor cursor = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");

            if (cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));

                // DATE_ADDED holds seconds while currentTimeMillis is in milliseconds, so a
                // 10-digit value compared with the 13-digit clock is multiplied by 1000 before the
                // age check.
                if (String.valueOf(dateAdded).length() != String.valueOf(System.currentTimeMillis()).length()) {
                    dateAdded *= 1000;
                }

                // Reports only an image added within the last 10000 ms whose path matches the
                // keywords and differs from the previous report.
                if (System.currentTimeMillis() - dateAdded < 10000
                        && Pattern.matches(KEYWORDS_REGX, path)
                        && ((lastData == null) || (lastData != null && !path.equals(lastData)))) {
                    lastData = path;

                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.e("exvmosR", "mScreenCaptureObserver onChange() path " + path);
                    }
                    if (mGlobalListener != null) {
                        mGlobalListener.onGlobalSettingsChange(KEY_SCREEN_CAPTURE, path);
                    }
                }
            }
            // Runs whether or not a row was found or reported, so the cursor is released on every
            // path after the query.
            cursor.close();
        }
    };

    private final ContentObserver mBackKeyObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Reads the setting as an int, defaulting to 1 when it is absent, and the value is
            // passed boxed as the listener's param.
            int value = Settings.Global.getInt(mContext.getContentResolver(), KEY_BACK_KEY_EVENT, 1);
            if (ExConstants.DEBUG_LOG) {
                LogUtil.e("exvmosR", "mBackKeyObserver onChange() value " + value);
            }
            if (mGlobalListener != null) {
                mGlobalListener.onGlobalSettingsChange(KEY_BACK_KEY_EVENT, value);
            }
        }
    };

    /**
     * Both observers are registered with notifyForDescendants true, so changes to individual image
     * URIs under the collection also trigger onChange.
     */
    public void startGlobalListening() {
        mContext.getContentResolver()
                .registerContentObserver(
                        Settings.Global.getUriFor(KEY_BACK_KEY_EVENT), true, mBackKeyObserver);
        mContext.getContentResolver()
                .registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mScreenCaptureObserver);
    }

    /**
     * Removes both observers so that no further callbacks reach the listener; the pair is meant to
     * follow startGlobalListening.
     */
    public void stopGlobalListening() {
        mContext.getContentResolver().unregisterContentObserver(mScreenCaptureObserver);
        mContext.getContentResolver().unregisterContentObserver(mBackKeyObserver);
    }

    public OnGlobalContentListener getmGlobalListener() {
        return mGlobalListener;
    }

    public void setmGlobalListener(OnGlobalContentListener mGlobalListener) {
        this.mGlobalListener = mGlobalListener;
    }

    public interface OnGlobalContentListener {
        void onGlobalSettingsChange(String type, Object param);
    }
}
