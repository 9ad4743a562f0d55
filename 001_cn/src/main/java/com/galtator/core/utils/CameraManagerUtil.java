/*
 * Bridges a camera-control interface to either the device's legacy android.hardware.Camera or a
 * remote peer, behind a process-wide singleton whose handler can be swapped. Callers reach the
 * active CameraEventHandler through getInstance().getHandler() and drive it in order:
 * CameraConnect, CameraStart, then focus, flash, zoom or picture calls, then CameraStop and
 * CameraDisConnect. DefaultCameraEventHandler opens the local camera, forwards every preview frame
 * and taken picture to NativeUtil, and keeps a CameraState that its camera callbacks update from
 * other threads. RedirectCameraEventHandler turns each call into a numbered event Bundle for an
 * OnCameraEventListener and receives length-prefixed frames back over a local socket. In both
 * handlers, CameraStart reports success only once the first frame has moved the state to
 * ECDS_STARTED.
 */
package com.galtator.core.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.decoder.runtime.CipherState;
import com.galtator.core.EngineRegistry;
import com.galtator.evralin.utils.CloseUtils;
import com.galtator.logger.VMOSLogger;
import com.galtator.sdk.VMOSAppContext;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraManagerUtil {
    private static final String TAG = "CameraManagerUtil";
    /**
     * Built with api level 28, so this default handler never takes the simulation path, which
     * requires level 25.
     */
    private CameraEventHandler cameraHandler = new DefaultCameraEventHandler(28);
    private int counter = 0;

    /**
     * Holder idiom: class initialization creates the instance on the first getInstance call, and
     * the JVM makes that creation thread-safe without explicit locking.
     */
    private static class SingletonHolder {
        private static final CameraManagerUtil instance = new CameraManagerUtil();
    }

    public static CameraManagerUtil getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The operations a handler must implement, each keyed by a camera id string; CameraStart
     * returns 1 on success and -1 on failure, and CameraFrame returns 1 unless a zoom attempt
     * fails.
     */
    public interface CameraEventHandler {
        /**
         * 设置相机对焦区域和对焦模式
         *
         * @param cameraId     相机ID
         * @param focusOrNot   对焦模式
         * @param focusLeft    对焦区域坐标
         * @param focusTop     对焦区域坐标
         * @param focusRight   对焦区域坐标
         * @param focusBottom  对焦区域坐标
         * @param scanGunIndex 对焦区域权重
         */
        void CameraFocus(String cameraId, String focusOrNot, int focusLeft, int focusTop, int focusRight, int focusBottom, int scanGunIndex);

        void initCameraPermissionRequest(RequestCameraPermissionListener listener);

        RequestCameraPermissionListener getRequestCameraPermissionListener();

        void CameraFlash(String cameraId, String flashstate);

        int CameraFrame(String cameraId, float focus, float focus1, float focus2, float focus3, int pixelFormat, String flag);

        void CameraStop(String cameraId);

        void getPicture(String cameraId, int width, int height, int pictureType);

        int CameraStart(String cameraId, int width, int height, int pixelFormat);

        void CameraDisConnect(String cameraId);

        void CameraConnect(String cameraId);
    }

    /**
     * Receives the events produced by RedirectCameraEventHandler: eventType is one of its
     * 1030–1036 codes, and args carries the call's parameters under string keys such as
     * "camera_id".
     */
    public interface OnCameraEventListener {
        void onCameraEvent(int eventType, Bundle args);
    }

    /**
     * onRequestCameraPermission is called from DefaultCameraEventHandler.requestPermission while
     * that handler holds its lock object, before the permission is checked again.
     */
    public interface RequestCameraPermissionListener {
        void onRequestCameraPermission();

        void onCameraStartFail();
    }

    /**
     * Lifecycle of a handler: CONNECTED after connect and while CameraStart waits, STARTED once a
     * frame arrives, INITIALIZED after stop or disconnect, and EVICTED after a camera error or
     * failed zoom, which mutes frames until reConnectCamera.
     */
    public enum CameraState {
        ECDS_CONSTRUCTED,
        ECDS_INITIALIZED,
        ECDS_CONNECTED,
        ECDS_STARTED,
        ECDS_STOPED,
        ECDS_EVICTED,
    }

    public String CameraList() {
        return CameraUtil.CameraList();
    }

    public CameraEventHandler getHandler() {
        return cameraHandler;
    }

    /**
     * A null handler is ignored, so getHandler never returns null.
     */
    public void setHandler(CameraEventHandler handler) {
        if (null != handler) {
            this.cameraHandler = handler;
        }
    }

    /**
     * Replacement camera used by DefaultCameraEventHandler when the engine is unavailable at api
     * level 25; start reports success (1) without any device, and running only records start and
     * stop.
     */
    public static class SimulationData {
        private String cameraId;
        private boolean running = false;

        public SimulationData(String cameraId) {
            this.cameraId = cameraId;
        }

        public int start(int width, int height) {
            running = true;
            return 1;
        }

        public void stop() {
            running = false;
        }

        public void release() {

        }
    }

    /**
     * Drives the legacy Camera API directly and also serves as that camera's error, picture and
     * preview callback. When simulation is non-null, every operation goes to it or returns early.
     * CameraConnect and CameraDisConnect swap the camera and cameraId fields under this object's
     * monitor, while permission handling synchronizes on the separate lock object.
     */
    public static class DefaultCameraEventHandler implements Camera.ErrorCallback, Camera.PictureCallback, Camera.PreviewCallback, CameraEventHandler {
        private RequestCameraPermissionListener permissionListener;
        private SimulationData simulation;
        /**
         * 当前使用的相机
         */
        private Camera camera;
        private CameraManager cameraManager = null;
        /**
         * 当前使用的相机id
         */
        private String cameraId = "";
        private int previewWidth;
        private int previewHeight;
        private int pixelFormat;
        private SurfaceTexture previewTexture = null;
        /**
         * 是否开启闪光灯   true 开启闪光灯
         */
        private boolean torchEnabled = false;
        /**
         * Last zoom index applied by CameraFrame, which takes it from its pixelFormat argument.
         */
        private int zoom = 0;
        private CameraState state = CameraState.ECDS_CONSTRUCTED;
        /**
         * Focus mode last chosen by CameraStart's automatic selection or set explicitly by
         * CameraFocus.
         */
        public String mCameraFocusmode = null;
        /**
         * Monitor for requestPermission and realseCameraConnectLock, kept separate from the
         * monitor on this that guards the camera swap.
         */
        private Object lock = new Object();
        private int spareCounter = 0;
        /**
         * Only the value 25 changes behaviour: together with an unavailable EngineRegistry, it
         * makes CameraConnect create a SimulationData instead of opening a camera.
         */
        private int apiLevel;

        public DefaultCameraEventHandler(int apiLevel) {
            this.apiLevel = apiLevel;
        }

        /**
         * Acts only after an eviction. It stops and reopens the same id, then restarts preview
         * with the size and format saved by the last CameraStart. Setting STARTED clears EVICTED
         * first, because CameraFrame and onPreviewFrame do nothing while evicted; CameraStart then
         * sets CONNECTED itself and waits for a fresh frame.
         */
        public void reConnectCamera() {
            if (state == CameraState.ECDS_EVICTED) {
                CameraStop(cameraId);
                CameraConnect(cameraId);
                state = CameraState.ECDS_STARTED;
                CameraStart(cameraId, previewWidth, previewHeight, pixelFormat);
            }
        }

        /**
         * Switches to buffer-based preview callbacks. Each frame's array is handed back with
         * addCallbackBuffer so the camera can fill it again, and it is also forwarded to
         * NativeUtil.
         */
        public void getPreViewImage() {
            camera.setPreviewCallbackWithBuffer(
                    new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            DefaultCameraEventHandler.this.camera.addCallbackBuffer(data);
                            NativeUtil.CameraPreview(cameraId, data);
                        }
                    });
        }

        /**
         * 根据相机朝向和传感器方向设置预览显示方向
         */
        public void setCameraDisplayOrientation(int cameraId, Camera mCamera) {
            // The screen rotation is fixed at 0 degrees (portrait). Example: a front camera with
            // orientation 270 gives (270+0+360)%360=270, and mirror compensation makes it
            // (360-270)%360=90. A back camera with orientation 90 gives (90-0+360)%360=90.
            int degrees = 0;
            int result;
            android.hardware.Camera.CameraInfo info =
                    new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraId, info);
            //竖屏
            degrees = 0;
            //前置
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees + 360) % 360;
                result = (360 - result) % 360;  // compensate the mirror
            } else {  // back-facing
                result = (info.orientation - degrees + 360) % 360;
            }
            mCamera.setDisplayOrientation(result);
        }

        /**
         * Does nothing in simulation. If the device supports focus areas, it cancels autofocus and
         * clears the old areas, then sets one area and starts a one-shot autoFocus whose result is
         * ignored. A non-empty focusOrNot then becomes the focus mode; that last setParameters
         * call is not wrapped in a try block, so an unsupported mode throws to the caller.
         */
        @Override
        public void CameraFocus(final String cameraId, String focusOrNot, int focusLeft, int focusTop, int focusRight, int focusBottom, int scanGunIndex) {
            if (simulation != null) {
                return;
            }

            if (camera.getParameters().getMaxNumFocusAreas() > 0) {
                camera.cancelAutoFocus();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusAreas(null);
                try {
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<Camera.Area> focusareas = new ArrayList<>();
                // The rectangle is passed through unscaled, so callers must give it in
                // Camera.Area's -1000..1000 driver space; scanGunIndex is the area's weight.
                focusareas.add(new Camera.Area(new Rect(focusLeft, focusTop, focusRight, focusBottom), scanGunIndex));
                parameters.setFocusAreas(focusareas);
                try {
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                    }
                });
            }

            if (!TextUtils.isEmpty(focusOrNot)) {
                mCameraFocusmode = focusOrNot;
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(mCameraFocusmode);
                camera.setParameters(parameters);
            }
        }

        /**
         * Outside simulation, "torch" with no open camera on API 24+ goes through camera2 torch
         * mode. Every other case goes through legacy Camera parameters.
         */
        @Override
        public void CameraFlash(String cameraId, String flashstate) {
            if (simulation != null) {
                return;
            }
            //打开闪光灯
            boolean res = "torch".equals(flashstate);
            if (res && Build.VERSION.SDK_INT >= 24 && null == camera) {
                try {
                    CameraManager manager = getCameraManager();
                    String[] cameras = manager.getCameraIdList();
                    for (String id : cameras) {
                        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                        Boolean hasFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                        // Torch is switched on only for the requested id, and only when that
                        // camera reports a flash unit and faces back. res is always true on this
                        // path, so this branch can only turn the torch on.
                        if (cameraId.equals(id) && null != hasFlash && hasFlash) {
                            if (null != facing && facing == CameraCharacteristics.LENS_FACING_BACK) {
                                torchEnabled = true;
                                manager.setTorchMode(id, res);
                            }
                        }
                    }

                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            } else {
                // Opens the legacy camera for the given id if none is held; the id must parse as
                // an integer or Integer.valueOf throws. A failure to apply the flash mode is
                // silently ignored.
                if (null == camera && null != cameraId) {
                    camera = Camera.open(Integer.valueOf(cameraId));
                }
                Camera.Parameters parameters = camera.getParameters();
                parameters.getSupportedFlashModes();
                parameters.setFlashMode(flashstate);
                try {
                    camera.setParameters(parameters);
                } catch (Exception e) {

                }
            }
        }

        /**
         * Only pixelFormat is used: it becomes the zoom index, applied when zoom is supported,
         * while the focus floats and flag are ignored. Any Throwable marks the camera evicted and
         * returns 0. While evicted, the method returns 1 without touching the camera.
         */
        @Override
        public int CameraFrame(String cameraId, float focus, float focus1, float focus2, float focus3, int pixelFormat, String flag) {
            if (simulation != null) {
                return 1;
            }
            if (state != CameraState.ECDS_EVICTED) {
                zoom = pixelFormat;
                try {
                    if (null != camera) {
                        Camera.Parameters p = camera.getParameters();
                        if (p.isZoomSupported() || camera.getParameters().isSmoothZoomSupported()) {
                            p.setZoom(zoom);
                            camera.setParameters(p);
                        }
                    }
                } catch (Throwable e) {
                    state = CameraState.ECDS_EVICTED;
                    return 0;
                }
            }
            return 1;
        }


        /**
         * Clears the preview callback and then stops preview, each step guarded separately so one
         * failure does not skip the other. The camera stays open for a later CameraStart, and
         * state becomes INITIALIZED even when no camera is held.
         */
        @Override
        public void CameraStop(String cameraId) {
            if (simulation != null) {
                simulation.stop();
                return;
            }
            if (null != camera) {
                try {
                    camera.setPreviewCallback(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            VMOSLogger.d("camera stop");
            state = CameraState.ECDS_INITIALIZED;
        }

        /**
         * Sets the requested size, JPEG quality 100 and picture format 256 (ImageFormat.JPEG),
         * then passes this object as the JPEG callback, so the image arrives in onPictureTaken. A
         * size the device does not support makes setParameters throw.
         */
        @Override
        public void getPicture(String cameraId, int width, int height, int pictureType) {
            if (simulation != null) {
                return;
            }
            Camera.Parameters p = camera.getParameters();
            p.getPictureSize();
            p.setPictureSize(width, height);
            p.setJpegQuality(100);
            p.setPictureFormat(256);
            camera.setParameters(p);
            p.getPictureSize();
            VMOSLogger.d("camera takePicture");
            camera.takePicture(null, null, this);
        }

        /**
         * Saves size and format for reConnectCamera, configures focus and an NV21 preview, then
         * starts preview into an off-screen texture. It then polls until onPreviewFrame sets
         * STARTED. It returns -1 with no id or no open camera, when the texture cannot be
         * attached, or when no frame arrives in time.
         */
        @Override
        public int CameraStart(String cameraId, int width, int height, int pixelFormat) {
            if (simulation != null) {
                return simulation.start(width, height);
            }
            previewWidth = width;
            previewHeight = height;
            this.pixelFormat = pixelFormat;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The check and lookup use the id stored by CameraConnect; the cameraId argument only
            // appears in log messages.
            if (null == this.cameraId) {
                VMOSLogger.e("camera: CameraStart error null Id  " + cameraId);
                return -1;
            }
            Camera.getCameraInfo(Integer.valueOf(this.cameraId), info);
            if (null == camera) {
                VMOSLogger.e("camera: CameraStart error null   " + cameraId);
                return -1;
            }
            Camera.Parameters p = null;
            try {
                p = camera.getParameters();
                p.setPreviewSize(width, height);
                List<String> supports = p.getSupportedFocusModes();
                // Prefers continuous-video focus, then continuous-picture; if neither is
                // supported, the device default is kept and the supported list is logged.
                if (supports.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    mCameraFocusmode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                    p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else if (supports.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    mCameraFocusmode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                    p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else {
                    Log.e(TAG, "support=" + supports.toString());
                }
                // Preview is always NV21 whatever pixelFormat was passed; the argument is only
                // stored for reConnectCamera.
                p.setPreviewFormat(android.graphics.ImageFormat.NV21);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Created once and reused on later starts, so repeated starts share one texture.
            if (null == previewTexture) {
                previewTexture = new SurfaceTexture(911000);
            }
            try {
                // An IOException is logged and start continues; any other exception aborts with
                // -1.
                camera.setPreviewTexture(previewTexture);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                VMOSLogger.e("camera: CameraStart error  " + cameraId);
                return -1;
            }
            camera.setParameters(p);
            camera.setPreviewCallback(this);
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
            // Registering the error callback lets onError mark an eviction while preview runs.
            camera.setErrorCallback(this);
            camera.cancelAutoFocus();
            // CONNECTED is set before the wait so the loop can see the change to STARTED that the
            // first onPreviewFrame makes on the camera's callback thread.
            state = CameraState.ECDS_CONNECTED;

            // Up to 50 polls of 100 ms, about 5 s. Example: a first frame after 1.2 s ends the
            // loop after about 12 sleeps and returns 1; no frame at all returns -1 after about 5
            // s. count drops even when a sleep is interrupted.
            int count = 50;
            while (state != CameraState.ECDS_STARTED && count > 0) {
                count--;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (state != CameraState.ECDS_STARTED) {
                VMOSLogger.d("camera start ret -1");
                return -1;
            }
            VMOSLogger.d("camera start ret 1");
            return 1;
        }

        /**
         * In simulation, it releases and drops the simulation, so the next CameraConnect decides
         * again. Otherwise it only disconnects when the id matches the current one.
         */
        @Override
        public void CameraDisConnect(String cameraId) {
            if (simulation != null) {
                simulation.release();
                simulation = null;
                return;
            }
            Camera cameraTemp = null;
            // The camera reference is taken and nulled under the monitor, so a concurrent
            // disconnect finds null and returns. Teardown then runs outside the lock, with each
            // step guarded and release last.
            synchronized (this) {
                if (null == camera || !this.cameraId.equals(cameraId)) {
                    VMOSLogger.d("CameraDisConnect dismiss");
                    return;
                }
                cameraTemp = camera;
                camera = null;
            }
            state = CameraState.ECDS_INITIALIZED;
            try {
                Camera.Parameters parameters = cameraTemp.getParameters();
                cameraTemp.cancelAutoFocus();
                parameters.setFocusAreas(null);
                try {
                    cameraTemp.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cameraTemp.setPreviewCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cameraTemp.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cameraTemp.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            state = CameraState.ECDS_INITIALIZED;
        }

        /**
         * With the engine unavailable and api level 25, it switches to simulation without touching
         * hardware. Otherwise it first disconnects the current camera, using its own stored id so
         * the id check in CameraDisConnect passes.
         */
        @Override
        public void CameraConnect(String cameraId) {
            if (!EngineRegistry.isAvailable()) {
                if (apiLevel == 25) {
                    simulation = new SimulationData(cameraId);
                    return;
                }
            }
            CameraDisConnect(this.cameraId);
            synchronized (this) {
                this.cameraId = cameraId;
            }
            boolean grant;
            // Camera.open is tried up to 50 times. Each RuntimeException decrements retry before
            // the check, so 50 failures give 49 sleeps of 100 ms, and then the loop logs and
            // stops. state becomes CONNECTED even if no camera was opened; CameraStart then
            // returns -1 because camera is null.
            int retry = 50;
            while (true) {
                try {
                    if (null != this.cameraId) {
                        grant = ContextCompat.checkSelfPermission(VMOSAppContext.getContext(),
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                        VMOSLogger.d("CameraConnect isGranted " + grant);
                        if (!grant) {
                            // Without permission, requestPermission asks the listener and opens
                            // the camera once if permission now holds. Its exceptions are caught
                            // inside it, so this path never retries.
                            requestPermission();
                        } else {
                            camera = Camera.open(Integer.valueOf(this.cameraId));
                        }
                        VMOSLogger.d("CameraConnect end ");
                    }
                    break;
                } catch (RuntimeException e) {
                    if (--retry <= 0) {
                        VMOSLogger.e("CameraConnect open failed " + e);
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        Log.e(TAG, e1.toString());
                    }
                }
            }
            state = CameraState.ECDS_CONNECTED;
        }

        /**
         * Wakes every thread waiting on lock. It runs on a new thread so the caller returns at
         * once instead of blocking to acquire the monitor.
         */
        public void realseCameraConnectLock() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("CameraConnect", "try to realseCameraConnectLock ");
                        synchronized (lock) {
                            Log.d("CameraConnect", "realseCameraConnectLock notifyAll ");
                            lock.notifyAll();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("CameraConnect", "realseCameraConnectLock err " + e.getMessage());
                    }
                }
            }).start();
        }

        /**
         * The listener callback, the second permission check and the open all happen while holding
         * lock. A failure wakes any waiters on lock, so none is left blocked.
         */
        private void requestPermission() {
            try {
                synchronized (lock) {
                    if (null != permissionListener) {
                        permissionListener.onRequestCameraPermission();
                    }
                    boolean has = ContextCompat.checkSelfPermission(VMOSAppContext.getContext(),
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                    if (has) {
                        camera = Camera.open(Integer.valueOf(this.cameraId));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }

        @Override
        public void initCameraPermissionRequest(RequestCameraPermissionListener listener) {
            permissionListener = listener;
        }

        @Override
        public RequestCameraPermissionListener getRequestCameraPermissionListener() {
            return permissionListener;
        }

        /**
         * On API 21+, it fetches the service again on every call; below that it returns whatever
         * was stored, which starts as null. The service name is produced by decrypt and interned.
         */
        public CameraManager getCameraManager() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cameraManager = (CameraManager) VMOSAppContext.getContext().getSystemService(decrypt("\uf1ff\ud05c\ua9c4\ua873\ub196\u6c20", (char) 49035, "\0\0\0\0", "\u3720\udf7a\u8b80\ud3bf", 0).intern());
            }
            return cameraManager;
        }

        /**
         * Forwards the JPEG bytes, then restarts preview, because taking a picture stops the
         * legacy camera's preview.
         */
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            NativeUtil.CameraPicture(cameraId, data);
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, e.toString());
            }
        }

        /**
         * Drops null frames and frames arriving while evicted. Any other frame sets STARTED, which
         * ends CameraStart's wait, and is forwarded to NativeUtil.
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            long time = System.currentTimeMillis();

            if (null == data) {
                VMOSLogger.d("camrea onPreviewFrame data is null");
                return;
            }
            if (state == CameraState.ECDS_EVICTED) {
                return;
            }

            state = CameraState.ECDS_STARTED;

            // The frame is skipped if more than 200 ms passed since this callback began.
            long timed = System.currentTimeMillis() - time;
            if ((timed) > 200) {
                return;
            }
            NativeUtil.CameraPreview(cameraId, data);
        }

        /**
         * Only eviction is handled; other error codes are ignored. After eviction, CameraFrame and
         * onPreviewFrame are no-ops until reConnectCamera runs.
         */
        @Override
        public void onError(int error, Camera camera) {
            if (error == Camera.CAMERA_ERROR_EVICTED) {
                state = CameraState.ECDS_EVICTED;
            }
        }

        /**
         * These three static values are XORed into every output character of decrypt.
         */
        private static long decodeKeyLong = 0;
        private static int decodeKeyInt = 0;
        private static char decodeKeyChar = 58185;

        /**
         * 解码被混淆的字符串常量
         */
        private static String decrypt(String text, char baseKey, String key2, String key1, int keyAdd) {
            // text, key1 and key2 must be non-null, and both keys need at least four characters,
            // because they are cloned and indexed 0..3. The clones keep the callers' arrays
            // unchanged.
            char[] keyChars = key1 != null ? key1.toCharArray() : null;
            char[] seedChars = key2 != null ? key2.toCharArray() : null;
            char[] textChars = text != null ? text.toCharArray() : null;
            String result = null;
            // Holds CipherState.lock because the loop counter and the scratch value are static
            // fields of CipherState that other callers share.
            synchronized (CipherState.lock) {
                char[] keyK = keyChars.clone();
                char[] keyV = seedChars.clone();
                keyK[0] = (char) (keyK[0] ^ baseKey);
                keyV[2] = (char) (keyV[2] + keyAdd);
                int length = textChars.length;
                char[] hexChars = new char[length];
                for (CipherState.index = 0; CipherState.index < length; CipherState.index++) {
                    int k1 = (CipherState.index + 2) % 4;
                    int k2 = (CipherState.index + 3) % 4;
                    // At step i, the new key character is (keyK[i%4]·32718 + keyV[(i+2)%4]) mod
                    // 0xFFFF, and the quotient becomes keyV[(i+3)%4]. The output character is the
                    // input character XOR that key XOR the static fields.
                    CipherState.value = (char) ((keyK[CipherState.index % 4] * 32718 + keyV[k1]) % '\uffff');
                    keyV[k2] = (char) ((keyK[k2] * 32718 + keyV[k1]) / '\uffff');
                    keyK[k2] = CipherState.value;
                    hexChars[CipherState.index] = (char) (textChars[CipherState.index] ^ keyK[k2] ^ decodeKeyLong ^ decodeKeyInt ^ decodeKeyChar);
                }
                result = new String(hexChars);
            }
            return result;
        }
    }

    /**
     * Forwards every camera call as an event Bundle to the OnCameraEventListener and does nothing
     * without one. A local socket server receives the resulting frames, and receiving them moves
     * state to STARTED so that CameraStart can return.
     */
    public static class RedirectCameraEventHandler implements CameraEventHandler {

        /**
         * Event codes passed to onCameraEvent; whatever handles the events must use the same
         * numbers.
         */
        private static final int CAMERA_EVENT_FOCUS = 1030;
        private static final int CAMERA_EVENT_FLASH = 1031;
        private static final int CAMERA_EVENT_STOP = 1032;
        private static final int CAMERA_EVENT_GET_PICTURE = 1033;
        private static final int CAMERA_EVENT_START = 1034;
        private static final int CAMERA_EVENT_CONNECT = 1035;
        private static final int CAMERA_EVENT_DISCONNECT = 1036;

        private OnCameraEventListener eventListener;
        private String socketName;
        private int sessionId;
        private String cameraId;
        private CameraState state = CameraState.ECDS_CONSTRUCTED;

        private LocalServerSocket serverSocket;
        /**
         * Ensures at most one server thread. It is reset when the server fails, so the next
         * CameraConnect can launch a new one.
         */
        private boolean connectThreadStarted = false;
        /**
         * The only active frame reader; every newly accepted connection closes the previous one.
         */
        private SocketFrameReceiver receiver;

        public RedirectCameraEventHandler(OnCameraEventListener eventListener, String socketName, int sessionId) {
            this.eventListener = eventListener;
            this.socketName = socketName;
            this.sessionId = sessionId;
        }

        /**
         * Listens on socketName and accepts connections one at a time, giving each its own
         * receiver thread. An IOException closes the server, clears the started flag and ends this
         * thread.
         */
        private Runnable connectTask = new Runnable() {
            @Override
            public void run() {
                try {
                    serverSocket = new LocalServerSocket(socketName);
                    while (true) {
                        VMOSLogger.d("camera socket server start suc");
                        LocalSocket socket = serverSocket.accept();
                        if (receiver != null) {
                            CloseUtils.close(receiver);
                        }
                        VMOSLogger.d("camera socket accept suc");
                        // receive length-prefixed camera frame packets
                        receiver = new SocketFrameReceiver(socket);
                        new Thread(receiver, "camera-receiver").start();
                    }
                } catch (IOException e) {
                    connectThreadStarted = false;
                    VMOSLogger.e("camera socket server start error");
                    try {
                        if (serverSocket != null) {
                            serverSocket.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    serverSocket = null;
                }
            }
        };

        /**
         * scanGunIndex travels under the key "weight"; the rectangle is sent as given.
         */
        @Override
        public void CameraFocus(String cameraId, String focusOrNot, int focusLeft, int focusTop, int focusRight, int focusBottom, int scanGunIndex) {
            if (eventListener != null) {
                Bundle args = new Bundle();
                args.putString("camera_id", cameraId);
                args.putString("focus_mode", focusOrNot);
                args.putInt("left", focusLeft);
                args.putInt("top", focusTop);
                args.putInt("right", focusRight);
                args.putInt("bottom", focusBottom);
                args.putInt("weight", scanGunIndex);
                eventListener.onCameraEvent(CAMERA_EVENT_FOCUS, args);
            }
        }

        /**
         * The permission listener is discarded, and getRequestCameraPermissionListener always
         * returns null.
         */
        @Override
        public void initCameraPermissionRequest(RequestCameraPermissionListener listener) {

        }

        @Override
        public RequestCameraPermissionListener getRequestCameraPermissionListener() {
            return null;
        }

        @Override
        public void CameraFlash(String cameraId, String flashstate) {
            if (eventListener != null) {
                Bundle args = new Bundle();
                args.putString("camera_id", cameraId);
                args.putString("flash_mode", flashstate);
                eventListener.onCameraEvent(CAMERA_EVENT_FLASH, args);
            }
        }

        /**
         * Zoom is not forwarded; this always reports success.
         */
        @Override
        public int CameraFrame(String cameraId, float focus, float focus1, float focus2, float focus3, int pixelFormat, String flag) {
            return 1;
        }

        @Override
        public void CameraStop(String cameraId) {
            if (eventListener != null) {
                Bundle args = new Bundle();
                args.putString("camera_id", cameraId);
                eventListener.onCameraEvent(CAMERA_EVENT_STOP, args);
            }
        }

        /**
         * pictureType travels under the key "quality".
         */
        @Override
        public void getPicture(String cameraId, int width, int height, int pictureType) {
            if (eventListener != null) {
                Bundle args = new Bundle();
                args.putString("camera_id", cameraId);
                args.putInt("width", width);
                args.putInt("height", height);
                args.putInt("quality", pictureType);
                eventListener.onCameraEvent(CAMERA_EVENT_GET_PICTURE, args);
            }
        }

        /**
         * Sends the start event and then waits 500 ms plus up to 50 polls of 100 ms (about 5.5 s)
         * for dispatchFrame to set STARTED. count only drops after an uninterrupted sleep. Without
         * a listener, it returns -1 at once. Example: a first frame at 2 s ends the wait after
         * about 15 polls and returns 1.
         */
        @Override
        public int CameraStart(String cameraId, int width, int height, int pixelFormat) {
            if (eventListener != null) {
                Bundle args = new Bundle();
                args.putString("camera_id", cameraId);
                args.putInt("width", width);
                args.putInt("height", height);
                args.putInt("pixel_format", pixelFormat);
                eventListener.onCameraEvent(CAMERA_EVENT_START, args);
                state = CameraState.ECDS_CONNECTED;
                // wait for the first frame from the remote side
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int count = 50;
                while (state != CameraState.ECDS_STARTED && count != 0) {
                    try {
                        Thread.sleep(100);
                        count--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (count <= 0) {
                    VMOSLogger.d("camera start ret -1");
                    return -1;
                }
                VMOSLogger.d("camera start ret 1");
                return 1;
            }

            return -1;
        }

        /**
         * Only sends the event and resets state; the socket server and any receiver keep running.
         */
        @Override
        public void CameraDisConnect(String cameraId) {
            if (eventListener != null) {
                Bundle args = new Bundle();
                args.putString("camera_id", cameraId);
                eventListener.onCameraEvent(CAMERA_EVENT_DISCONNECT, args);
                state = CameraState.ECDS_INITIALIZED;
            }
        }

        /**
         * Stores the id used by dispatchFrame. It launches the socket server thread (at most once)
         * before sending the connect event.
         */
        @Override
        public void CameraConnect(String cameraId) {
            this.cameraId = cameraId;
            if (eventListener != null) {
                startConnectThread();
                Bundle args = new Bundle();
                args.putString("camera_id", cameraId);
                eventListener.onCameraEvent(CAMERA_EVENT_CONNECT, args);
                state = CameraState.ECDS_CONNECTED;
            }
        }

        private void startConnectThread() {
            VMOSLogger.d("launch camera socket task");
            synchronized (this) {
                if (!connectThreadStarted) {
                    new Thread(connectTask, "camera-connect").start();
                    connectThreadStarted = true;
                }
            }
        }

        /**
         * Runs on the receiver thread. Frames are dropped while evicted; otherwise the first frame
         * sets the STARTED state that CameraStart polls for.
         */
        private void dispatchFrame(byte[] data) {
            if (state != CameraState.ECDS_EVICTED) {
                state = CameraState.ECDS_STARTED;
                NativeUtil.CameraPreview(cameraId, data);
            }
        }

        /**
         * Reads packets from one accepted socket until the stream ends, a read fails or close is
         * called, and closes the input stream on exit.
         */
        private class SocketFrameReceiver implements Closeable, Runnable {
            private LocalSocket socket;
            private boolean closed = false;

            public SocketFrameReceiver(LocalSocket socket) {
                this.socket = socket;
            }

            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    VMOSLogger.d("start receiver data");
                    inputStream = socket.getInputStream();
                    while (!closed) {
                        final byte[] receiveData = readPacket(inputStream);
                        if (null == receiveData) {
                            break;
                        }
                        dispatchFrame(receiveData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.close(inputStream);
                }
            }

            /**
             * Reads a 4-byte header and then exactly that many body bytes. It returns null if the
             * stream ends at any point, which stops the receiver.
             */
            private byte[] readPacket(InputStream inputStream) throws IOException {
                byte[] headerData = new byte[4];
                int leftLength = headerData.length;
                int readLength = 0;
                do {
                    int ret = inputStream.read(headerData, readLength, leftLength);
                    if (ret < 0) {
                        return null;
                    }
                    readLength += ret;
                    leftLength -= ret;
                } while (leftLength > 0);
                // The length is big-endian: bytes 00 01 00 00 give 65536.
                int dataLength = (((int) headerData[0] & 0xff) << 24) | (((int) headerData[1] & 0xff) << 16) | (((int) headerData[2] & 0xff) << 8) | ((int) headerData[3] & 0xff);

                // A header with its top bit set gives a negative length and ends the receiver with
                // an exception.
                if (dataLength < 0) {
                    throw new IOException("invalid packet length: " + dataLength);
                }

                // The body is read in chunks of at most 64 KiB, so memory grows with the bytes
                // actually received. A 150000-byte packet takes at least three reads. The buffer
                // has at least one byte, so a zero-length packet yields an empty array.
                final int chunkSize = 64 * 1024;
                ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(Math.min(dataLength, chunkSize));
                byte[] buffer = new byte[Math.max(1, Math.min(dataLength, chunkSize))];
                leftLength = dataLength;
                while (leftLength > 0) {
                    int ret = inputStream.read(buffer, 0, Math.min(buffer.length, leftLength));
                    if (ret < 0) {
                        return null;
                    }
                    bodyStream.write(buffer, 0, ret);
                    leftLength -= ret;
                }
                return bodyStream.toByteArray();
            }

            /**
             * Sets the flag the loop checks before each packet, then closes the socket the
             * receiver reads from.
             */
            @Override
            public void close() throws IOException {
                closed = true;
                CloseUtils.close(socket);
            }
        }
    }
}
