/*
 * Fits the guest screen into a host view and routes that view's surface and touch input to the
 * engine client for one window index. The view layer calls onMeasure to compute surfaceSize and
 * surfaceScale from settingSize and the measure specs. The surface callbacks then pass the surface
 * to applySurface, which renders only when an engine client is connected. prepare registers a
 * prepared listener with VMOS for the vmId and window, and it fires that listener at once if the
 * client is already prepared, so the stored surface is applied again. Touch coordinates are
 * divided by the scale, and for rotations 1 and 3 they are remapped into guest coordinates.
 * onMeasure has to run before a surface is rendered or a landscape touch arrives, because both
 * read surfaceSize.
 */
package com.galtator.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.galtator.core.utils.ScreenUtil;
import com.galtator.logger.VMOSLogger;
import com.galtator.sdk.R;
import com.galtator.sdk.VMOS;
import com.galtator.sdk.VMOSAppContext;
import com.galtator.sdk.VMOSEngineClient;
import com.galtator.sdk.listeners.OnVMOSEngineSurfacePreparedListener;

public class VMOSSurfaceHelper {

    /**
     * Last surface given to applySurface. It is kept so that a later engine-prepared callback can
     * render it, and it is set to null in onSurfaceDestroyed.
     */
    private Surface surface;

    private final VMOSSurfaceBridge bridge;
    /**
     * Window slot used for listener registration, rendering and removal. prepare replaces it only
     * with a non-negative value.
     */
    private int windowIndex = 0;
    private VMOSEngineClient engineClient;

    /**
     * Guest screen size that onMeasure fits into the view. It starts as the real screen size of
     * the app context and can be replaced by prepare.
     */
    private Size settingSize;

    // 实际渲染的目标屏幕
    private Size surfaceSize;
    // 实际渲染的缩放比
    private float surfaceScale = 1f;

    private boolean touchable = true;

    /**
     * When true, the view takes the aspect-fitted size. When false, it takes the whole
     * measure-spec size but still uses the fitted scale.
     */
    private boolean adjustViewBounds = true;
    /**
     * When true, computeRotation uses the display rotation. Otherwise it uses surfaceRotation,
     * which is read as a rotation index (1, 2, 3 or other) and not as degrees.
     */
    private boolean adjustSurfaceRotation = true;
    private int surfaceRotation = 0;

    public VMOSSurfaceHelper(VMOSSurfaceBridge bridge) {
        this.bridge = bridge;
        this.settingSize = ScreenUtil.getScreenRealSize(VMOSAppContext.getContext());
    }

    /**
     * With null attrs every default stays. touchable is applied through setTouchable after
     * recycle, so the view's clickability is updated as well.
     */
    public void setupAttr(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VMOSSurfaceHelper);

            this.adjustViewBounds = typedArray.getBoolean(R.styleable.VMOSSurfaceHelper_android_adjustViewBounds, true);

            boolean touchable = typedArray.getBoolean(R.styleable.VMOSSurfaceHelper_touchable, true);
            this.adjustSurfaceRotation = typedArray.getBoolean(R.styleable.VMOSSurfaceHelper_adjustSurfaceRotation, true);
            this.surfaceRotation = typedArray.getInt(R.styleable.VMOSSurfaceHelper_surfaceRotation, 0);

            typedArray.recycle();

            setTouchable(touchable);
        }
    }

    /**
     * A negative windowIndex keeps the current one. A non-null size replaces settingSize and
     * requests a layout so that onMeasure recomputes surfaceSize.
     */
    public void prepare(int vmId, int windowIndex, Size size) {
        if (windowIndex >= 0) {
            this.windowIndex = windowIndex;
        }

        View view = this.bridge.getView();
        if (size != null) {
            // 指定的大小
            settingSize = size;

            // 重新计算尺寸
            view.requestLayout();
        }

        // Registering before the check below means a client that becomes prepared later still
        // reaches this helper.
        VMOS.get().setSurfacePreparedListener(vmId, this.windowIndex, surfacePreparedListener);

        VMOSEngineClient engineClient = VMOS.get().findEngineClient(vmId);
        // 目前VM可能已经在运行
        if (engineClient != null) {
            // If the client is already prepared, the listener is invoked directly, because the
            // registration would not fire for it.
            if (engineClient.isPrepared()) {
                surfacePreparedListener.onVMOSEngineSurfacePrepared(vmId, engineClient);
            }
        }

    }

    /**
     * 引擎客户端初始化完毕
     */
    private final OnVMOSEngineSurfacePreparedListener surfacePreparedListener = new OnVMOSEngineSurfacePreparedListener() {
        @Override
        public void onVMOSEngineSurfacePrepared(int vmId, VMOSEngineClient engineClient) {
            // The client is stored first so that applySurface can use it. If no surface has
            // arrived yet, applySurface returns at once and rendering waits for onSurfaceCreated.
            VMOSSurfaceHelper.this.engineClient = engineClient;
            VMOSLogger.d("VMOSSurfaceHelper %d - onEngineClientPrepared %s - %s %s - %s", vmId, Thread.currentThread().getName(), VMOSSurfaceHelper.this, engineClient, surface);

            // 尝试再次应用Surface
            applySurface(surface);
        }
    };

    public void onSurfaceCreated(Surface surface) {
        VMOSLogger.d("VMOSSurfaceHelper onSurfaceCreated %s %s - %s", surface, surfaceSize, Thread.currentThread().getName());
        applySurface(surface);
    }

    public void onSurfaceUpdated(Surface surface) {

    }

    /**
     * width and height are only logged; rendering uses surfaceSize from onMeasure.
     */
    public void onSurfaceChanged(Surface surface, int width, int height) {
        VMOSLogger.d("VMOSSurfaceHelper onSurfaceChanged %s %dx%d > %s - %s", surface, width, height, surfaceSize, Thread.currentThread().getName());
        applySurface(surface);
    }

    /**
     * Surface 销毁事件
     */
    public void onSurfaceDestroyed(Surface surface) {
        VMOSLogger.d("VMOSSurfaceHelper onSurfaceDestroyed %s", surface);
        // 释放渲染
        VMOSEngineClient engineClient = this.engineClient;
        if (engineClient != null) {
            engineClient.removeSurface(windowIndex);
        }

        if (surface != null) {
            surface.release();
        }

        this.surface = null;
    }

    private void applySurface(Surface surface) {
        if (surface == null) {
            return;
        }

        // The rotation index becomes degrees: 1 gives 90, 2 gives 180, 3 gives 270, and any other
        // value gives 0.
        int rotation = computeRotation();
        int surfaceRotation;
        if (rotation == 1) {
            surfaceRotation = 90;
        } else if (rotation == 2) {
            surfaceRotation = 180;
        } else if (rotation == 3) {
            surfaceRotation = 270;
        } else {
            surfaceRotation = 0;
        }

        VMOSEngineClient engineClient = this.engineClient;
        if (engineClient != null && engineClient.isConnected()) {
            // 渲染
            engineClient.renderSurface(surface, surfaceSize.getWidth(), surfaceSize.getHeight(), surfaceRotation, windowIndex);
        }

        // The surface is stored even when it was not rendered, so the prepared listener can retry
        // with it.
        this.surface = surface;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public Size getSettingSize() {
        return settingSize;
    }

    public Size getSurfaceSize() {
        return surfaceSize;
    }

    public float getSurfaceScale() {
        return surfaceScale;
    }

    /**
     * 获取计算旋转角度
     */
    private int computeRotation() {
        // Both branches return a rotation index, the Display rotation or the configured one, and
        // callers test it against 1, 2 and 3.
        if (adjustSurfaceRotation) {
            // 使用系统旋转
            return getDisplayRotation();
        } else {
            return surfaceRotation;
        }
    }

    /**
     * 重新布局
     */
    private void requestRelayout() {
        View view = this.bridge.getView();
        if (view != null) {
            view.requestLayout();
        }
    }

    /**
     * 设置是否可以触控
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;

        // A view with its own click listeners stays clickable even after setTouchable(false).
        View view = this.bridge.getView();
        if (view != null) {
            // 没有外部点击监听才使用内部的可点击
            boolean hasOnClickListeners = view.hasOnClickListeners();
            view.setClickable(hasOnClickListeners || touchable);
        }
    }

    /**
     * These setters request a relayout so that onMeasure recomputes the size with the new setting.
     * surfaceRotation matters only while adjustSurfaceRotation is false.
     */
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
        requestRelayout();
    }

    public void setAdjustSurfaceRotation(boolean adjustSurfaceRotation) {
        this.adjustSurfaceRotation = adjustSurfaceRotation;
        requestRelayout();
    }

    public void setSurfaceRotation(int surfaceRotation) {
        this.surfaceRotation = surfaceRotation;
        requestRelayout();
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when the view is not touchable leaves the event unconsumed. Rotations 1
        // and 3 take the landscape path.
        if (touchable) {
            // 触控
            int rotation = computeRotation();
            if (rotation == 1 || rotation == 3) {
                // 横屏比较特殊
                return onTouchLandscape(event, rotation);
            } else {
                return onTouchPortrait(event);
            }
        }

        return false;
    }

    /**
     * Example: with settingSize 1080x1920, portrait, and a 540x1200 spec, scaleX is 0.5 and scaleY
     * is 0.625. The result is [540, 960, 0.5], so surfaceSize becomes 540x960 with scale 0.5.
     */
    public Size onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // 需要考虑旋转
        float[] size;
        int rotation = computeRotation();
        // Landscape fits the guest rotated. With settingSize 1080x1920 and a 1920x1080 spec, both
        // scales are 1, which gives 1920x1080.
        if (rotation == 1 || rotation == 3) {
            size = calculateSurfaceLandSize(settingSize.getWidth(), settingSize.getHeight(), widthSize, heightSize);
        } else {
            size = calculateSurfaceSize(settingSize.getWidth(), settingSize.getHeight(), widthSize, heightSize);
        }

        // 重新设置计算后的大小
        if (adjustViewBounds) {
            surfaceSize = new Size((int) size[0], (int) size[1]);
            surfaceScale = size[2];
        } else {
            // The view fills the spec, but touches are still divided by the fitted scale.
            surfaceSize = new Size(widthSize, heightSize);
            surfaceScale = size[2];
        }

        VMOSLogger.d("VMOSSurfaceHelper onMeasure %dx%d -> %dx%d %f", widthSize, heightSize, surfaceSize.getWidth(), surfaceSize.getHeight(), surfaceScale);

        return surfaceSize;
    }

    private int getDisplayRotation() {
        View view = this.bridge.getView();
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Reads the rotation of the default display through the view's context, so the bridge's
        // view must be non-null here.
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * 触控竖屏
     */
    public boolean onTouchPortrait(MotionEvent event) {
        // 需要除以实际缩放比
        int x = (int) (event.getX() / surfaceScale);
        int y = (int) (event.getY() / surfaceScale);

        VMOSEngineClient engineClient = this.engineClient;
        if (engineClient != null) {
            engineClient.dispatchTouchEvent(x, y, event, surfaceScale);
        }

        return true;
    }

    /**
     * 触控横屏
     */
    public boolean onTouchLandscape(MotionEvent event, int rotation) {
        // 需要处理触控矫正
        int count = event.getPointerCount();
        MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[count];
        MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[count];
        for (int i = 0; i < event.getPointerCount(); i++) {
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();

            event.getPointerCoords(i, coords);
            event.getPointerProperties(i, properties);

            float x = coords.x;
            float y = coords.y;
            // Example: settingSize 1080x1920 with surfaceSize 960x540 gives [960, 540, 0.5]. For
            // rotation 1, a touch at (100, 40) maps to guest x 1000 and guest y 200.
            float[] size = calculateSurfaceLandSize(settingSize.getWidth(), settingSize.getHeight(), Math.max(surfaceSize.getWidth(), surfaceSize.getHeight()), Math.min(surfaceSize.getWidth(), surfaceSize.getHeight()));

            if (rotation == 3) {
                coords.y = (int) ((size[0] - x) / size[2]);
                coords.x = (int) ((y) / size[2]);
            } else {
                coords.y = (int) ((x) / size[2]);
                coords.x = (int) ((size[1] - y) / size[2]);
            }

            pointerCoords[i] = coords;
            pointerProperties[i] = properties;
        }

        // The new event copies every field of the original except the pointer data. It is sent
        // with scale 1 because its coordinates are already in guest space, and its x and y come
        // from the first pointer.
        MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getPointerCount(), pointerProperties, pointerCoords, event.getMetaState(), event.getButtonState(), event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags(), event.getSource(), event.getFlags());

        VMOSEngineClient engineClient = this.engineClient;
        if (engineClient != null) {
            engineClient.dispatchTouchEvent((int) newEvent.getX(), (int) newEvent.getY(), newEvent, 1f);
        }
        return true;
    }

    /**
     * @return [sw, sh, 缩放比]
     */
    public float[] calculateSurfaceSize(int sw, int sh, float dw, float dh) {
        // Fits sw x sh inside dw x dh using the smaller scale. The matching side takes the host
        // size exactly and the other side is rounded. When the scales are equal, both branches
        // give the same numbers.
        float scaleX = dw / sw;
        float scaleY = dh / sh;

        float[] result = new float[3];
        if (scaleX < scaleY) {
            // sw ~ dw
            result[0] = dw;
            result[1] = Math.round(sh * scaleX);
            result[2] = scaleX;
        } else if (scaleX > scaleY) {
            // sh ~ dh
            result[0] = Math.round(sw * scaleY);
            result[1] = dh;
            result[2] = scaleY;
        } else {
            // sh ~ dh
            result[0] = dw;
            result[1] = Math.round(sh * scaleX);
            result[2] = scaleY;
        }
        return result;
    }

    /**
     * @return [sw, sh, 缩放比]
     */
    public float[] calculateSurfaceLandSize(int sw, int sh, float dw, float dh) {
        // Same fit with the guest turned sideways: dw is matched against sh and dh against sw.
        // result[0] therefore lies along the host width, which is the guest height.
        float scaleX = dw / sh;
        float scaleY = dh / sw;

        float[] result = new float[3];
        if (scaleX < scaleY) {
            // sw ~ dw
            result[0] = dw;
            result[1] = Math.round((sw * scaleX));
            result[2] = scaleX;
        } else if (scaleX > scaleY) {
            // sh ~ dh
            result[0] = Math.round(sh * scaleY);
            result[1] = dh;
            result[2] = scaleY;
        } else {
            // sh ~ dh
            result[0] = dw;
            result[1] = Math.round(sw * scaleX);
            result[2] = scaleY;
        }
        return result;
    }


    @Override
    public String toString() {
        return super.toString() + "(windowIndex=" + windowIndex + ", size=" + settingSize + ", surface=" + surfaceSize + ")";
    }
}
