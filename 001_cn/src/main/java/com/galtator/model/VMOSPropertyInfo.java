/*
 * Carries a VM's per-VM settings: feature switches, proxy settings, package lists, launcher and
 * preinstall configs and extra system properties. They are kept as one JSON value in the vm
 * table's property_info column and carried as a JSON string inside VMOSInfo and VmConfig parcels.
 * Most values have only getters and are filled from that JSON. A few switches are public fields
 * that also have setters, so the app can change them directly before the object is written back
 * out. Any value never set keeps the Java default of false, 0 or null, except systemProperties,
 * which starts empty.
 */
package com.galtator.model;

import java.util.List;
import java.util.Map;


/**
 * A VM's switches (as JSON in the vm table's property_info).
 */
public class VMOSPropertyInfo {
    /**
     * No code here assigns the private fields that lack setters apart from their defaults, so
     * their values come from the deserialized JSON.
     */
    private boolean crashSilence;
    private int customBatteryLevel;
    private String defaultWallpaperInVm;
    /**
     * Held as a class name string; getEngineStarterProxyClass resolves it on each call.
     */
    private String engineStarterProxyClass;
    private String extendContentProviderUri;
    private LauncherConfig launcherConfig;
    private String logcatTagPrefix;
    private List<String> packageNameBlacklist;
    private List<String> packageNameWhitelist;
    /**
     * The proxy settings are all strings, the port included, so a port such as 1080 is stored as
     * "1080" and any parsing is left to the reader.
     */
    private String proxyIp;
    private String proxyPort;
    private String proxyPwd;
    private String proxyUser;
    private String[] quickSettingsDefaultTiles;
    private int rotationAngle;
    /**
     * Starts as an empty HashMap, so a newly constructed instance returns an empty map until
     * something replaces it. setSystemProperties swaps in the map itself, and a null argument
     * makes the getter return null.
     */
    private Map<String, String> systemProperties = new java.util.HashMap<>();
    /**
     * Public switches such as this one can be set either as a field or through their setter; both
     * paths write the same field, which the matching getter returns.
     */
    public boolean debugRomex;
    private boolean disableLauncher;
    public boolean enableAdb;
    private boolean enableAudioPenetrate;
    private boolean enableAutoBootAppManager;
    private boolean enableBackKeyRightToLeft;
    private boolean enableBatteryStatusPenetrate;
    private boolean enableBootAnimation;
    private boolean enableCallbackActivityOnResume;
    private boolean enableCallbackAudioEvent;
    private boolean enableCallbackMediaSession;
    private boolean enableCallbackRequestLocationEvent;
    public boolean enableCameraPenetrate;
    public boolean enableClipboardPenetrate;
    private boolean enableDefaultCamera;
    private boolean enableGPSPenetrate;
    private boolean enableGSMPenetrate;
    public boolean enableLogcat;
    public boolean enableNavigationBar;
    private boolean enableNotificationPenetrate;
    public boolean enablePermissionPenetrate;
    public boolean enableRoot;
    private boolean enableSensorPenetrate;
    private boolean enableSimEmulation;
    private boolean enableTrackball;
    private boolean enableVibratorPenetrate;
    private boolean enableWifiPenetrate;
    public boolean forceOrientation;
    public boolean frameworkPluginEnabled;
    private boolean hideStatusBar;
    private boolean landscape;
    private boolean openProxy;
    private boolean preloadOpenGLEnabled;
    private boolean showSignalIcon;
    public boolean enableGyroScopeSensorPenetrate;
    public boolean disableAbnormalStartupOptimization;
    public boolean enableCatchAppCrash;
    /**
     * A list of PreinstallConfig entries that stays null until it is set or deserialized, so
     * readers must allow for a missing list.
     */
    private List<PreinstallConfig> preinstallConfig;

    public boolean getCrashSilence() {
        return crashSilence;
    }

    public int getCustomBatteryLevel() {
        return customBatteryLevel;
    }

    public String getDefaultWallpaperInVm() {
        return defaultWallpaperInVm;
    }

    /** The class named by engineStarterProxyClass, or null when none is named or it is missing. */
    public Class<?> getEngineStarterProxyClass() {
        // Class.forName loads and initializes the named class on every call. A name that cannot be
        // found yields null, the same as having no name. Errors thrown by the class's static
        // initializer are not ClassNotFoundException, so they are not caught here and reach the
        // caller.
        try {
            return engineStarterProxyClass == null ? null : Class.forName(engineStarterProxyClass);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public String getExtendContentProviderUri() {
        return extendContentProviderUri;
    }

    public LauncherConfig getLauncherConfig() {
        return launcherConfig;
    }

    public String getLogcatTagPrefix() {
        return logcatTagPrefix;
    }

    public List<String> getPackageNameBlacklist() {
        // Returns the stored list itself, so a caller that edits it changes this object's state;
        // the same holds for the whitelist.
        return packageNameBlacklist;
    }

    public List<String> getPackageNameWhitelist() {
        return packageNameWhitelist;
    }

    public String getProxyIp() {
        return proxyIp;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public String getProxyPwd() {
        return proxyPwd;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public String[] getQuickSettingsDefaultTiles() {
        // The array is returned as stored, not copied, so writes into it change this object.
        return quickSettingsDefaultTiles;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public Map<String, String> getSystemProperties() {
        // Returns the live map, so entries a caller adds or removes become part of this object's
        // properties.
        return systemProperties;
    }

    public boolean isDebugRomex() {
        return debugRomex;
    }

    public boolean isDisableLauncher() {
        return disableLauncher;
    }

    public boolean isEnableAdb() {
        return enableAdb;
    }

    public boolean isEnableAudioPenetrate() {
        return enableAudioPenetrate;
    }

    public boolean isEnableAutoBootAppManager() {
        return enableAutoBootAppManager;
    }

    public boolean isEnableBackKeyRightToLeft() {
        return enableBackKeyRightToLeft;
    }

    public boolean isEnableBatteryStatusPenetrate() {
        return enableBatteryStatusPenetrate;
    }

    public boolean isEnableBootAnimation() {
        return enableBootAnimation;
    }

    public boolean isEnableCallbackActivityOnResume() {
        return enableCallbackActivityOnResume;
    }

    public boolean isEnableCallbackAudioEvent() {
        return enableCallbackAudioEvent;
    }

    public boolean isEnableCallbackMediaSession() {
        return enableCallbackMediaSession;
    }

    public boolean isEnableCallbackRequestLocationEvent() {
        return enableCallbackRequestLocationEvent;
    }

    public boolean isEnableCameraPenetrate() {
        return enableCameraPenetrate;
    }

    public boolean isEnableClipboardPenetrate() {
        return enableClipboardPenetrate;
    }

    public boolean isEnableDefaultCamera() {
        return enableDefaultCamera;
    }

    public boolean isEnableGPSPenetrate() {
        return enableGPSPenetrate;
    }

    public boolean isEnableGSMPenetrate() {
        return enableGSMPenetrate;
    }

    public boolean isEnableLogcat() {
        return enableLogcat;
    }

    public boolean isEnableNavigationBar() {
        return enableNavigationBar;
    }

    public boolean isEnableNotificationPenetrate() {
        return enableNotificationPenetrate;
    }

    public boolean isEnablePermissionPenetrate() {
        return enablePermissionPenetrate;
    }

    public boolean isEnableRoot() {
        return enableRoot;
    }

    public boolean isEnableSensorPenetrate() {
        return enableSensorPenetrate;
    }

    public boolean isEnableSimEmulation() {
        return enableSimEmulation;
    }

    public boolean isEnableTrackball() {
        return enableTrackball;
    }

    public boolean isEnableVibratorPenetrate() {
        return enableVibratorPenetrate;
    }

    public boolean isEnableWifiPenetrate() {
        return enableWifiPenetrate;
    }

    public boolean isForceOrientation() {
        return forceOrientation;
    }

    public boolean isFrameworkPluginEnabled() {
        return frameworkPluginEnabled;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isOpenProxy() {
        return openProxy;
    }

    public boolean isPreloadOpenGLEnabled() {
        return preloadOpenGLEnabled;
    }

    public boolean isShowSignalIcon() {
        return showSignalIcon;
    }

    // The app sets these as fields or through setters; the engine reads them through the getters.

    public void setDebugRomex(boolean debugRomex) {
        this.debugRomex = debugRomex;
    }

    public void setDisableAbnormalStartupOptimization(boolean disableAbnormalStartupOptimization) {
        this.disableAbnormalStartupOptimization = disableAbnormalStartupOptimization;
    }

    public void setEnableAdb(boolean enableAdb) {
        this.enableAdb = enableAdb;
    }

    public void setEnableCameraPenetrate(boolean enableCameraPenetrate) {
        this.enableCameraPenetrate = enableCameraPenetrate;
    }

    public void setEnableCatchAppCrash(boolean enableCatchAppCrash) {
        this.enableCatchAppCrash = enableCatchAppCrash;
    }

    public void setEnableClipboardPenetrate(boolean enableClipboardPenetrate) {
        this.enableClipboardPenetrate = enableClipboardPenetrate;
    }

    public void setEnableGyroScopeSensorPenetrate(boolean enableGyroScopeSensorPenetrate) {
        this.enableGyroScopeSensorPenetrate = enableGyroScopeSensorPenetrate;
    }

    public void setEnableLogcat(boolean enableLogcat) {
        this.enableLogcat = enableLogcat;
    }

    public void setEnableNavigationBar(boolean enableNavigationBar) {
        this.enableNavigationBar = enableNavigationBar;
    }

    public void setEnablePermissionPenetrate(boolean enablePermissionPenetrate) {
        this.enablePermissionPenetrate = enablePermissionPenetrate;
    }

    public void setFrameworkPluginEnabled(boolean frameworkPluginEnabled) {
        this.frameworkPluginEnabled = frameworkPluginEnabled;
    }

    public boolean isEnableGyroScopeSensorPenetrate() {
        return enableGyroScopeSensorPenetrate;
    }

    public boolean isDisableAbnormalStartupOptimization() {
        return disableAbnormalStartupOptimization;
    }

    public boolean isEnableCatchAppCrash() {
        return enableCatchAppCrash;
    }

    public List<PreinstallConfig> getPreinstallConfig() {
        return preinstallConfig;
    }

    public void setPreinstallConfig(List<PreinstallConfig> preinstallConfig) {
        // Stores the caller's list as given, so later edits to that list show through
        // getPreinstallConfig.
        this.preinstallConfig = preinstallConfig;
    }

    public void setLauncherConfig(LauncherConfig launcherConfig) {
        this.launcherConfig = launcherConfig;
    }

    public void setSystemProperties(Map<String, String> systemProperties) {
        // Replaces the whole map rather than merging into it, so earlier keys are dropped. For
        // example, setting {a=1} over {b=2} leaves only a=1.
        this.systemProperties = systemProperties;
    }
}
