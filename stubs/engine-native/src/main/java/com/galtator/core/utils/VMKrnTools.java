/*
 * vmkrntools_init makes the black frame that everything else waits on: before it, input calls give
 * -1, the window calls give false and the screenshot is null. Nothing is ever drawn to a Surface,
 * and a refresh only stamps the time. The fps is a fixed 60 while stats are on and a frame exists.
 */
package com.galtator.core.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the kernel engine's display and input client (the device renderer is not in the
 * project): a frame is a plain bitmap of the VM's size, and touches and keys are kept in order so
 * the guest stand-in and tests can read them.
 */
public class VMKrnTools {
    private static Bitmap frame;
    private static int width;
    private static int height;
    private static boolean fpsStats;
    private static long lastPosted;
    public static final List<String> inputs = new ArrayList<>();

    public static synchronized void vmkrntools_init(int w, int h, int version, int romVersion) {
        width = w;
        height = h;
        frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        lastPosted = SystemClock.uptimeMillis();
    }

    public static synchronized void vmkrntools_resetup_window(Surface surface, int x, int y, int w, int h, float scale) {
    }

    public static synchronized boolean vmkrntools_resetup_window2(Surface surface, int x, int y, int w, int h, float scale, int flag) {
        return frame != null;
    }

    public static synchronized boolean vmkrntools_removeSubWindow(int type) {
        return frame != null;
    }

    public static synchronized void vmkrntools_reflushFramebuffer() {
        lastPosted = SystemClock.uptimeMillis();
    }

    public static synchronized Bitmap vmkrntools_getScreenShotBitmap() {
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Width, height, two unused slots and the density, as the engine reads them. */
    public static synchronized int[] vmkrntools_getSize() {
        return new int[]{width, height, 0, 0, android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi};
    }

    public static synchronized int vmkrntools_getFps() {
        return fpsStats && frame != null ? 60 : 0;
    }

    public static synchronized void vmkrntools_enableFpsStats(boolean enabled) {
        fpsStats = enabled;
    }

    public static synchronized long vmkrntools_getLastPostedBufferTime() {
        return lastPosted;
    }

    public static synchronized int vmkrntools_input_event(int action, int x, MotionEvent event, float scale) {
        if (frame == null) return -1;
        inputs.add("touch " + event.getActionMasked() + " " + event.getX() + "," + event.getY());
        return 0;
    }

    public static int vmkrntools_input_event64(int action, int x, MotionEvent event, float scale) {
        return vmkrntools_input_event(action, x, event, scale);
    }

    public static synchronized int vmkrntools_input_keyevent(int keyCode) {
        if (frame == null) return -1;
        inputs.add("key " + keyCode);
        return 0;
    }

    public static int vmkrntools_input_keyevent64(int keyCode) {
        return vmkrntools_input_keyevent(keyCode);
    }

    public static void initKrnSysDir(String socketDir, String rootDir) {
        NativeUtil.initSysDir(socketDir, rootDir);
    }
}
