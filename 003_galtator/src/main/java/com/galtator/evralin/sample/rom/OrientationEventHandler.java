package com.galtator.evralin.sample.rom;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

/**
 * Watches the rom's default display and reports each change of its rotation.
 */
public class OrientationEventHandler {

    public interface WindowRotationChangeListener {
        void onRotationChanged(int rotation);
    }

    private final DisplayManager mDisplayManager;
    private WindowRotationChangeListener mListener;
    private int mRotation = -1;

    private final DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            if (displayId != Display.DEFAULT_DISPLAY) return;
            int rotation = display().getRotation();
            if (rotation != mRotation) {
                mRotation = rotation;
                if (mListener != null) mListener.onRotationChanged(rotation);
            }
        }
    };

    public OrientationEventHandler(Context context) {
        mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public void setmWindowRotationChangeListener(WindowRotationChangeListener listener) {
        mListener = listener;
    }

    private Display display() {
        return mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
    }

    public void watchRotationReflect() {
        mRotation = display().getRotation();
        mDisplayManager.registerDisplayListener(mDisplayListener, new Handler(Looper.getMainLooper()));
    }

    public void removeRotationWatcherReflect() {
        mDisplayManager.unregisterDisplayListener(mDisplayListener);
    }

    /** Display width, height and rotation, then the window rotation. */
    public int[] getWindowInfo() {
        Display display = display();
        Point size = new Point();
        display.getRealSize(size);
        return new int[]{size.x, size.y, display.getRotation(), mRotation};
    }
}
