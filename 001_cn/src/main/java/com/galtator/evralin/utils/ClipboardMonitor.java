package com.galtator.evralin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galtator.evralin.ExConstants;

/**
 * Watches the primary clip and hands its text to the capture listener. Checks run delayed on the
 * supplied handler.
 */
public class ClipboardMonitor {
    private ClipboardManager clipboardManager;
    private Context context;
    private ClipChangeListener clipListener;
    private ClipCaptureListener clipCaptureListener;
    private Handler handler;
    private ClipCheckTask pendingTask;

    public ClipboardMonitor(Context context, Handler handler) {
        this.context = context;
        this.clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.clipListener = new ClipChangeListener();
        this.handler = handler;
    }

    public void addPrimaryClipChangedListener() {
        if (clipListener == null)
            clipListener = new ClipChangeListener();
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    public void removePrimaryClipChangedListener() {
        clipboardManager.removePrimaryClipChangedListener(clipListener);
    }

    public void setPrimaryClip(String paramString) {
        // The listener is detached while this clip is set and reattached afterwards.
        removePrimaryClipChangedListener();
        ClipData clipData = ClipData.newPlainText("simple text", paramString);
        clipboardManager.setPrimaryClip(clipData);
        addPrimaryClipChangedListener();
    }

    /**
     * Setting null stops forwarding while the clipboard listener stays attached.
     */
    public void setmOnClipCapture(ClipCaptureListener paramClipCapture) {
        clipCaptureListener = paramClipCapture;
    }

    private class ClipChangeListener
            implements ClipboardManager.OnPrimaryClipChangedListener
    {
        @Override
        public void onPrimaryClipChanged()
        {
            // Each change cancels the pending check before scheduling a new one, so only the last
            // change in a burst is read.
            if (pendingTask != null)
                handler.removeCallbacks(pendingTask);
            pendingTask = new ClipCheckTask();
            handler.postDelayed(pendingTask, 100L);// 100ms内收到多次通知，只响应最后一次
        }
    }

    private class ClipCheckTask
            implements Runnable
    {
        @Override
        public void run()
        {
            if ((clipboardManager == null)
                    || (!clipboardManager.hasPrimaryClip())
                    || (clipboardManager.getPrimaryClip().getItemCount() <= 0))
            {
                return;
            }
            // Only the first item is used. coerceToText turns URI or intent items into a string
            // too.
            CharSequence cs = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(context);

            // Empty text is dropped. Nothing is sent when no capture listener is set.
            if (TextUtils.isEmpty(cs))
            {
                if (ExConstants.DEBUG_LOG)
                    ExLog.d("exvmosR", "onPrimaryClipChanged empty ");
            }
            else if (clipCaptureListener != null){
                clipCaptureListener.sendClipedTextViaSocket(cs.toString());
            }
        }
    }
    public static interface ClipCaptureListener
    {
        public abstract void sendClipedTextViaSocket(String paramString);
    }
}
