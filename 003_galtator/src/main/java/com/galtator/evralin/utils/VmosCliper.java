package com.galtator.evralin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galtator.evralin.ExConstants;

/**
 * Watches the clipboard and forwards copied text to an OnClipCapture callback; text set through
 * setPrimaryClip is not reported back.
 */
public class VmosCliper {

    private Context mContext;

    private ClipboardManager mClipboardManager;

    private MyOnPrimaryClipChangedListener myOnPrimaryClipChangedListener;

    private Handler mMainHandler;

    private ClipRunner mClipRunner;

    private OnClipCapture mOnClipCapture;

    public interface OnClipCapture{
        void sendClipedTextViaSocket(String text);
    }

    public VmosCliper(Context mContext, Handler handler) {

        this.mContext = mContext;
        mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        myOnPrimaryClipChangedListener = new MyOnPrimaryClipChangedListener();
        mMainHandler = handler;

    }

    public void addPrimaryClipChangedListener() {

        // Recreates the listener if it was cleared, so add after remove always registers a live
        // object.
        if (null == myOnPrimaryClipChangedListener) myOnPrimaryClipChangedListener = new MyOnPrimaryClipChangedListener();
        mClipboardManager.addPrimaryClipChangedListener(myOnPrimaryClipChangedListener);

    }

    public void removePrimaryClipChangedListener() {

        mClipboardManager.removePrimaryClipChangedListener(myOnPrimaryClipChangedListener);

    }

    public void setPrimaryClip(String text) {

        // The listener is detached while writing so our own write does not fire
        // onPrimaryClipChanged and echo the text back through the socket; it is reattached
        // afterwards.
        removePrimaryClipChangedListener();
        ClipData clipData = ClipData.newPlainText("simple text",text);
        mClipboardManager.setPrimaryClip(clipData);
        addPrimaryClipChangedListener();

    }

    private class ClipRunner implements Runnable{

        @Override
        public void run() {

            // Runs on the handler's thread about 100ms after the last change; empty or non-text
            // clips coerce to empty text and are only logged.
            if (mClipboardManager != null
                    && mClipboardManager.hasPrimaryClip()) {

                int currentCount = mClipboardManager.getPrimaryClip().getItemCount();

                if (currentCount > 0) {
                    ClipData.Item item = mClipboardManager.getPrimaryClip().getItemAt(0);
                    CharSequence capitalizedText = item.coerceToText(mContext);

                    if (TextUtils.isEmpty(capitalizedText)) {

                        if (ExConstants.DEBUG_LOG) LogUtil.d("exvmosR","onPrimaryClipChanged empty ");

                    } else {

                        if (null != mOnClipCapture) mOnClipCapture.sendClipedTextViaSocket(capitalizedText.toString());

                    }

                }

            }

        }
    }

    private class MyOnPrimaryClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {

        @Override
        public void onPrimaryClipChanged() {
            // Debounce: only the last change within 100ms is delivered
            if (mClipRunner != null) mMainHandler.removeCallbacks(mClipRunner);
            mClipRunner = new ClipRunner();
            mMainHandler.postDelayed(mClipRunner,100);

        }

    }

    /**
     * Null is allowed; captured text is then dropped.
     */
    public void setmOnClipCapture(OnClipCapture mOnClipCapture) {
        this.mOnClipCapture = mOnClipCapture;
    }
}
