/*
 * Runs in the VM's container process and answers the engine's binder interface. Each call goes to
 * the one VmController given at construction, mostly with the same arguments and result. The
 * controller method called, not the interface name, tells what each call does: getState returns
 * the VM's pid and shutdown refreshes the framebuffer. Only selectSlot and setValue add steps of
 * their own.
 */
package com.galtator.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.galtator.logger.VMOSLogger;
import com.galtator.model.ProcessInfo;
import com.galtator.model.Result;
import com.galtator.model.SimulationCellInfo;
import com.galtator.model.VmConfig;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A VM's engine binder in its container process: each call of VMOSEngineClient is done by the
 * VM's VmController.
 */
class EngineBinder extends VmosEngine.Stub {
    /**
     * This is the only controller every call goes to; the binder keeps no other state.
     */
    private final VmController controller;

    EngineBinder(VmController controller) {
        this.controller = controller;
    }

    /** The container answers: its process runs. */
    @Override public boolean isRunning() { return true; }
    @Override public boolean isPrepared() { return controller.isBooted(); }
    /**
     * Answers true whenever the binder can be reached, as isRunning does.
     */
    @Override public boolean isConnected() { return true; }
    /** The client's shutdown: the VM stops. */
    @Override public boolean isInitialized() { return controller.stop(); }
    @Override public int getCount() { return controller.getVmState(); }
    @Override public Result installWithCallback(String path, boolean installOnly, EngineCallback callback) { return controller.install(path, installOnly, callback); }
    @Override public Result startVm(VmConfig config, EngineCallback callback) { return controller.start(config, callback); }
    /**
     * pause stops the VM the same way isInitialized does, but drops the controller's answer.
     */
    @Override public void pause() { controller.stop(); }
    /**
     * getState returns the VM's process id, while getIndex returns this container's own pid.
     */
    @Override public int getState() { return controller.getVmPid(); }
    @Override public int getIndex() { return controller.getMyPid(); }
    @Override public List<ProcessInfo> getProcesses() { return controller.getProcessList(); }
    @Override public List<ProcessInfo> getRunningProcesses() { return controller.getChildProcessList(); }
    @Override public String formatIds(int[] pids) { return controller.fetchProcessPss(pids); }
    /**
     * Passes the new surface, its size and its density to the controller for that window index,
     * always with false as the last flag.
     */
    @Override public void attachSurface(Surface surface, int width, int height, int densityDpi, int windowIndex) { controller.resetupWindow(surface, width, height, densityDpi, windowIndex, false); }
    /**
     * Removes the window at that index and returns whether the controller did.
     */
    @Override public boolean isSupported(int windowIndex) { return controller.removeWindow(windowIndex); }
    /**
     * Only refreshes the framebuffer and leaves the VM running, unlike isInitialized and pause.
     */
    @Override public void shutdown() { controller.refreshFramebuffer(); }
    @Override public boolean dispatchMotionEvent(int displayId, int deviceId, MotionEvent event, float pressure) { return controller.sendMotionEvent(displayId, deviceId, event, pressure); }
    @Override public void dispatchKeyEvent(KeyEvent event) { controller.sendKeyEvent(event); }

    @Override
    public void selectSlot(int keyCode) {
        // A press is sent as a down event, then an up event for the same key code, so the guest
        // sees a whole key press.
        controller.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        controller.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Launches the app: the guest starts its launcher activity. */
    @Override
    public void setValue(String packageName, int userId) {
        try {
            // The package goes to the engine as JSON instead of through the controller. Any
            // failure, a JSON error included, is only logged, so the caller gets no sign of it.
            VmController.getEngine().launchApp(controller.vmId, new JSONObject().put("packageName", packageName).toString(), userId);
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
    }

    /**
     * bindValue force-stops the app for that user.
     */
    @Override public void bindValue(String packageName, int userId) { controller.forceStopApp(packageName, userId); }
    @Override public List<String> listNames(boolean containSystem, int userId) { return controller.getInstalledPackages(containSystem, userId); }
    @Override public String readValue(String packageName, int userId) { return controller.getPackageData(packageName, userId); }
    @Override public List<String> getNamesForId(int userId) { return controller.getAppList(userId); }
    @Override public String getNameById(int maxNum) { return controller.getVmInfo(maxNum); }
    /**
     * verifyWithCallback transfers a file and authorizeWithCallback pulls one. Each reports
     * through the callback and returns the controller's answer.
     */
    @Override public boolean verifyWithCallback(String source, String destination, EngineCallback callback) { return controller.transferFile(source, destination, callback); }
    @Override public boolean authorizeWithCallback(String source, String destination, EngineCallback callback) { return controller.pullFile(source, destination, callback); }
    /**
     * queryResult installs an apk for a user and checkPermission uninstalls a package, each
     * returning the controller's result.
     */
    @Override public Result queryResult(String apkPath, int userId) { return controller.installApp(apkPath, userId); }
    @Override public boolean checkPermission(String packageName, int userId) { return controller.uninstallApp(packageName, userId); }
    /**
     * Three screenshot calls go to three controller methods: two return a Bitmap, and
     * getVersionName returns the string from takeScreenshot.
     */
    @Override public Bitmap captureScreen() { return controller.getScreenShot(); }
    @Override public Bitmap captureFrame() { return controller.captureScreen(); }
    @Override public String getVersionName() { return controller.takeScreenshot(); }
    /**
     * Commands with an int value and params with a string value are both addressed by region and
     * key.
     */
    @Override public void notifyEvent(int region, String key, int value) { controller.sendCommand(region, key, value); }
    @Override public void setStringPair(int region, String key, String value) { controller.sendParams(region, key, value); }
    /**
     * Content observers are registered under a key, and deleteItem removes them by that same key.
     */
    @Override public void setNamedFlag(String key, String uri, boolean notifyForDescendants) { controller.registerContentObserver(key, uri, notifyForDescendants); }
    @Override public void deleteItem(String key) { controller.unregisterContentObserver(key); }
    @Override public boolean isActive() { return controller.checkEngineState(); }
    @Override public void setFlag(boolean enable) { controller.setFpsStats(enable); }
    @Override public int getMode() { return controller.getFps(); }
    @Override public void dropEntry(String text) { controller.sendText(text); }
    @Override public void unregister(String text) { controller.sendStringCommand(text); }
    @Override public int[] getIds() { return controller.queryDisplayInfo(); }
    @Override public void setEnabled(boolean mute) { controller.setAudioMute(mute); }
    @Override public void setOption(int direction, boolean raise, int flags) { controller.sendRaiseCommand(direction, raise, flags); }
    @Override public int[] getArrayById(int streamType) { return controller.getVolumeLevel(streamType); }
    @Override public void setFlagById(int streamType, boolean mute) { controller.sendStateCommand(streamType, mute); }
    @Override public void sendIntent(Intent intent) { controller.startIntent(intent); }
    /**
     * retainData is inverted on the way, so restoreVm gets true when the data is not to be kept.
     */
    @Override public Result upgradeRomWithCallback(String path, int solution, boolean retainData, EngineCallback callback) { return controller.restoreVm(path, solution, !retainData, callback); }
    @Override public void adjustValue(int sensorType, float value, boolean enabled) { controller.sendSensorValue(sensorType, value, enabled); }
    @Override public void updateLocation(String packageName, Location location, int userId) { controller.sendLocation(packageName, location, userId); }
    @Override public void setVisible(boolean enable) { controller.setClipboardSyncEnabled(enable); }
    /**
     * isPaused runs prepareEnv and returns its result.
     */
    @Override public boolean isPaused() { return controller.prepareEnv(); }
    @Override public void setRange(String packageName, String className, int state, int userId) { controller.setComponentEnabledSetting(packageName, className, state, userId); }
    @Override public String queryString(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return controller.queryContentProvider(uri, projection, selection, selectionArgs, sortOrder); }
    @Override public void setPaths(String[] paths, String[] mimeTypes) { controller.scanFile(paths, mimeTypes); }
    @Override public void setEnvironmentWithFlag(String[] paths, String[] mimeTypes, int userId) { controller.scanFileAsUser(paths, mimeTypes, userId); }
    /**
     * setEnvironment uses the scan that waits, setPaths the plain scan, and setEnvironmentWithFlag
     * the scan for a given user.
     */
    @Override public void setEnvironment(String[] paths, String[] mimeTypes) { controller.scanFileAndWait(paths, mimeTypes); }
    /**
     * Runs a command through the controller and returns the string it gives back.
     */
    @Override public String getProperty(String command) { return controller.exec(command); }
    @Override public void setCoordinates(double rate, double pitch, double sampleRate) { controller.setAudioPitch(rate, pitch, sampleRate); }
    /**
     * The raw Map is cast unchecked to string keys and values, so entries of other types show up
     * only when the controller reads them.
     */
    @SuppressWarnings("unchecked")
    @Override public void setProperties(Map properties) { controller.sendProperties((Map<String, String>) properties); }
    /**
     * Calls a named method of a named guest service, with its parameter types and arguments passed
     * as strings.
     */
    @Override public String execute(String serviceName, String methodName, String[] parameterTypes, String[] args) { return controller.invokeServiceMethod(serviceName, methodName, parameterTypes, args); }
    @Override public void sendIntentWithFlags(Intent intent, int userId) { controller.sendBroadcast(intent, userId); }
    @Override public void setSource(String filePath) { controller.importWallpaper(filePath); }
    @Override public void setNames(List<String> names) { controller.applyFlags(names); }
    @Override public void applyCells(List<SimulationCellInfo> cells) { controller.pushCellInfo(cells); }
    @Override public int[] getStatusCodes() { return controller.getRawInfo(); }
    /**
     * getLevel returns the VM's uid.
     */
    @Override public int getLevel() { return controller.getVmUid(); }
}
