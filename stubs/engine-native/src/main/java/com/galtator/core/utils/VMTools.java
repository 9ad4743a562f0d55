/*
 * Nothing works until vmtools_init makes the frame: before it, input calls give -1,
 * resetup_window2 and removeSubWindow give false and the screenshot is null. resetup_window2 keeps
 * the Surface, and post draws the frame onto it unscaled at its corner on that call and on each
 * refresh, ignoring position, size and scale. A draw that throws drops the window. The fps is a
 * fixed 60 while stats are on.
 */
package com.galtator.core.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the rootfs engine's display and input client (the device renderer is not in the
 * project): a frame is a plain bitmap of the VM's size, in one colour that a black window does not hide, and touches and keys are kept in order so
 * the guest stand-in and tests can read them.
 */
public class VMTools {
    private static Bitmap frame;
    private static int width;
    private static int height;
    private static boolean fpsStats;
    private static long lastPosted;
    private static Surface window;
    public static final List<String> inputs = new ArrayList<>();

    public static synchronized void vmtools_init(int w, int h, int version, int romVersion) {
        width = w;
        height = h;
        frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(0x2f, 0x6f, 0xa8));
        lastPosted = SystemClock.uptimeMillis();
    }

    public static synchronized void vmtools_resetup_window(Surface surface, int x, int y, int w, int h, float scale) {
    }

    /** The window shows the frame from now on: it gets the frame at once and on each refresh. */
    public static synchronized boolean vmtools_resetup_window2(Surface surface, int x, int y, int w, int h, float scale, int flag) {
        if (frame == null) return false;
        window = surface;
        post();
        return true;
    }

    private static void post() {
        try {
            if (window == null || !window.isValid()) return;
            Canvas canvas = window.lockCanvas(null);
            canvas.drawBitmap(frame, 0, 0, null);
            window.unlockCanvasAndPost(canvas);
            lastPosted = SystemClock.uptimeMillis();
        } catch (Exception e) {
            window = null;
        }
    }

    public static synchronized boolean vmtools_removeSubWindow(int type) {
        window = null;
        return frame != null;
    }

    public static synchronized void vmtools_reflushFramebuffer() {
        lastPosted = SystemClock.uptimeMillis();
        post();
    }

    public static synchronized Bitmap vmtools_getScreenShotBitmap() {
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Width, height, two unused slots and the density, as the engine reads them. */
    public static synchronized int[] vmtools_getSize() {
        return new int[]{width, height, 0, 0, Resources.getSystem().getDisplayMetrics().densityDpi};
    }

    public static synchronized int vmtools_getFps() {
        return fpsStats && frame != null ? 60 : 0;
    }

    public static synchronized void vmtools_enableFpsStats(boolean enabled) {
        fpsStats = enabled;
    }

    public static synchronized long vmtools_getLastPostedBufferTime() {
        return lastPosted;
    }

    public static synchronized int vmtools_input_event(int action, int x, MotionEvent event, float scale) {
        if (frame == null) return -1;
        inputs.add("touch " + event.getActionMasked() + " " + event.getX() + "," + event.getY());
        return 0;
    }

    public static int vmtools_input_event64(int action, int x, MotionEvent event, float scale) {
        return vmtools_input_event(action, x, event, scale);
    }

    public static synchronized int vmtools_input_keyevent(int keyCode) {
        if (frame == null) return -1;
        inputs.add("key " + keyCode);
        return 0;
    }

    public static int vmtools_input_keyevent64(int keyCode) {
        return vmtools_input_keyevent(keyCode);
    }
}
