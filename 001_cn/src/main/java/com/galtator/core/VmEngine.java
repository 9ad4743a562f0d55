/*
 * Declares the contract of a VM engine. It covers lifecycle and state (start2, shutdown, VmState),
 * display, touch and screen size, app start, install and status, command execution, archive
 * extraction, and audio and camera hooks. A VmCallback reports status, errors, events and raw
 * data. Only constants and signatures are declared here, so all behavior comes from
 * implementations.
 */
package com.galtator.core;

import android.content.Context;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.Surface;

import com.galtator.core.utils.CameraManagerUtil;
import com.galtator.model.Result;
import com.galtator.model.RomInfo;
import com.galtator.sdk.interfaces.AudioRecorderProxy;
import com.galtator.sdk.interfaces.AudioStreamProxy;
import com.galtator.utils.SevenZUtils;

import java.io.IOException;
import java.util.List;

interface VmEngine {
    /**
     * These values equal the Android API levels of 7.0 and 7.1.
     */
    int SDK_NOUGAT = 24;
    int SDK_NOUGAT_MR1 = 25;

    /**
     * getState and setState read and write this value; BOOTING and SHUTTING_DOWN sit alongside OFF
     * and ON as separate states.
     */
    enum VmState {
        UNINITIALIZED,
        OFF,
        ON,
        BOOTING,
        SHUTTING_DOWN
    }

    interface VmCallback {
        /**
         * Status codes use the 1001–1006 range and failure codes 8001–8004, so the two groups
         * never overlap.
         */
        int CODE_STARTED = 1001;

        int CODE_STOPPED = 1002;

        int CODE_PAUSED = 1003;

        int CODE_RESUMED = 1004;

        int CODE_COMPLETE = 1005;

        int CODE_READY = 1006;


        int CODE_BOOT_FAILED = 8001;

        int CODE_INSTALL_FAILED = 8002;

        int CODE_IO_FAILED = 8003;

        int CODE_UNKNOWN_FAILED = 8004;

        Pair<String, String> getStatusPair();

        String getMessage();

        void onStatusChanged(int status);

        void onError(int code, Throwable error);

        void onEvent(String eventType, String event, String message, boolean enabled, boolean appPermit);

        /**
         * Receives a slice of source, length bytes starting at offset, so implementations should
         * not read the whole array.
         */
        void onDataReceived(byte[] source, int offset, int length);
    }


    void start2();

    boolean isRunning();

    void setCameraEventHandler(CameraManagerUtil.CameraEventHandler handler);

    void setDataDir(String dataDir);

    /**
     * Declares IOException and takes a progress listener, so callers must handle the exception and
     * can follow extraction progress.
     */
    boolean extractArchive(Context context, String archivePath, int arg3, SevenZUtils.OnSevenZProgressListener listener) throws IOException;

    void shutdown();

    boolean configureDisplay(Surface surface, int rotation, int width, int height, int touchWidth, float density);

    boolean configureDisplayEx(Surface surface, int rotation, int width, int height, int touchWidth, float density, int mode);

    boolean dispatchTouchEvent(int eventType, int pointerId, MotionEvent touchEvent, float rotation);

    boolean startApp(String packageName, String className, EngineCallback callback);

    Result runCommand(String command, int timeoutMillis);

    int queryState(EngineCallback callback);

    RomInfo getRomInfo();

    boolean checkPermission(int permissionType);

    void setCallback(VmCallback callback);

    void setAudioStream(AudioStreamProxy proxy);

    void setMountPaths(List<String> paths);

    boolean setDisplayMode(int mode, int width, int height);

    boolean installApp(String packageName, String className, EngineCallback callback);

    int getAppStatus(String packageName, EngineCallback callback);

    VmState getState();

    void setState(VmState vmState);

    /**
     * Like extractArchive, this declares IOException, so callers must catch or propagate it.
     */
    boolean sendCommand(int command) throws IOException;

    boolean requestPermission(int request, int result);

    void setAudioRecorder(AudioRecorderProxy audioRecorder);

    int[] getScreenSize();
}
