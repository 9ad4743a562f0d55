/*
 * Reads the device GPU's renderer and vendor strings once and caches them in a multi-process
 * shared preferences file named "gpu". probeGpuArgs hands an activity's decor view to
 * probeGpuArgsOnView. When either cached value is empty, that method attaches a 1×1 translucent
 * OpenGL ES 2.0 surface whose renderer writes both strings in onSurfaceCreated and then detaches
 * the surface. getDefaultGpuArg reads the cache back and gives "unknown" for any value not yet
 * written.
 */
package com.galtator.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.galtator.logger.VMOSLogger;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 获取GPU参数
 */
public class GpuArg {
    public static final String GPU_RENDERER = "GPU_RENDERER";
    public static final String GPU_VENDOR = "GPU_VENDOR";

    /**
     * All reads and writes in this class use this one file, opened with MODE_MULTI_PROCESS so that
     * the app's other processes see the same values.
     */
    private static SharedPreferences getGpuPrefs(Context context) {
        return context.getSharedPreferences("gpu", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }


    /**
     * 嗅探并获取GPU渲染的相关参数
     *
     * @param thisActivity 用于挂载探测视图的Activity
     */
    static void probeGpuArgs(Activity thisActivity) {
        probeGpuArgsOnView(
                thisActivity.getWindow().getDecorView()
        );
    }

    static void probeGpuArgsOnView(View thisView) {
        try {
            ViewGroup thisViewGroup;
            if (thisView instanceof ViewGroup) {
                thisViewGroup = (ViewGroup) thisView;
            } else {
                // A plain view probes through its parent. If it has no parent, the group is null,
                // nothing is added below and no probe happens. A parent that is not a ViewGroup
                // throws ClassCastException, which the catch at the end handles.
                thisViewGroup = (ViewGroup) thisView.getParent();
            }
            SharedPreferences prefs = getGpuPrefs(thisView.getContext().getApplicationContext());
            String renderer = prefs.getString(GPU_RENDERER, "");
            String vendor = prefs.getString(GPU_VENDOR, "");
            // Probing runs again if either value is missing, so a stored renderer with an empty
            // vendor still triggers a probe that overwrites both.
            boolean isNeedProbe = (TextUtils.isEmpty(renderer) || TextUtils.isEmpty (vendor));
            if (isNeedProbe) {
                // The renderer keeps only a weak reference, so the GL thread does not keep the
                // view hierarchy reachable. If the group has been collected, the surface is
                // neither added nor removed.
                WeakReference<ViewGroup> groupRef = new WeakReference<>(thisViewGroup);
                GLSurfaceView view = new GLSurfaceView(thisView.getContext());
                view.setEGLContextClientVersion(2);
                // Asks for 8-bit RGBA with a 16-bit depth buffer and no stencil; together with the
                // 1×1 size, top Z order and translucent format below, the probe surface is a
                // single translucent pixel.
                view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                view.setZOrderOnTop(true);
                view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
                view.setRenderer(new GLSurfaceView.Renderer() {
                    @Override
                    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                        // Runs on the GL thread once the context exists, which is the first point
                        // where glGetString returns real values. apply() writes asynchronously, so
                        // getDefaultGpuArg can still see "unknown" just after.
                        VMOSLogger.d(gl.glGetString(GL10.GL_RENDERER) + " read gpu args " + gl.glGetString(GL10.GL_VENDOR));
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString(GPU_RENDERER, gl.glGetString(GL10.GL_RENDERER));
                        edit.putString(GPU_VENDOR, gl.glGetString(GL10.GL_VENDOR));
                        edit.apply();
                        ViewGroup viewGroup = groupRef.get();
                        if (viewGroup != null) {
                            //  移除视图需要在主线程执行
                            viewGroup.post(() -> viewGroup.removeView(view));
                        }
                    }

                    @Override
                    public void onSurfaceChanged(GL10 gl, int width, int height) {

                    }

                    @Override
                    public void onDrawFrame(GL10 gl) {

                    }
                });
                // On-demand rendering is enough and onDrawFrame stays empty, because the values
                // come from onSurfaceCreated alone.
                view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                // Adding the view to the hierarchy is what starts surface creation, so the probe
                // only happens if this add runs.
                if (groupRef.get() != null) {
                    groupRef.get().addView(view);
                }
            }
        } catch (Exception ex) {
            // 防止有些设备不能创建opengl或其绘制环境
            ex.printStackTrace();
        }
    }

    /**
     * The pair's first element is the vendor and its second the renderer; each falls back to
     * "unknown" until a probe has stored it.
     */
    public static Pair<String, String> getDefaultGpuArg(Context context) {
        SharedPreferences prefs = getGpuPrefs(context.getApplicationContext());
        String vendor = prefs.getString(GPU_VENDOR, "unknown");
        String renderer = prefs.getString(GPU_RENDERER, "unknown");
        VMOSLogger.d("engin getDefaultGpuArg: %s, %s", vendor, renderer);
        return Pair.create(vendor, renderer);
    }
}
