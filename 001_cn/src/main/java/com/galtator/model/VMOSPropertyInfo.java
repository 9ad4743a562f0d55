package com.galtator.model;

import java.util.List;
import java.util.Map;


/**
 * A VM's switches (as JSON in the vm table's property_info).
 */
public class VMOSPropertyInfo {
    private boolean crashSilence;
    private int customBatteryLevel;
    private String defaultWallpaperInVm;
    private String engineStarterProxyClass;
    private String extendContentProviderUri;
    private LauncherConfig launcherConfig;
    private String logcatTagPrefix;
    private List<String> packageNameBlacklist;
    private List<String> packageNameWhitelist;
    private String proxyIp;
    private String proxyPort;
    private String proxyPwd;
    private String proxyUser;
    private String[] quickSettingsDefaultTiles;
    private int rotationAngle;
    private Map<String, String> systemProperties = new java.util.HashMap<>();
    private boolean debugRomex;
    private boolean disableLauncher;
    private boolean enableAdb;
    private boolean enableAudioPenetrate;
    private boolean enableAutoBootAppManager;
    private boolean enableBackKeyRightToLeft;
    private boolean enableBatteryStatusPenetrate;
    private boolean enableBootAnimation;
    private boolean enableCallbackActivityOnResume;
    private boolean enableCallbackAudioEvent;
    private boolean enableCallbackMediaSession;
    private boolean enableCallbackRequestLocationEvent;
    private boolean enableCameraPenetrate;
    private boolean enableClipboardPenetrate;
    private boolean enableDefaultCamera;
    private boolean enableGPSPenetrate;
    private boolean enableGSMPenetrate;
    private boolean enableLogcat;
    private boolean enableNavigationBar;
    private boolean enableNotificationPenetrate;
    private boolean enablePermissionPenetrate;
    private boolean enableRoot;
    private boolean enableSensorPenetrate;
    private boolean enableSimEmulation;
    private boolean enableTrackball;
    private boolean enableVibratorPenetrate;
    private boolean enableWifiPenetrate;
    private boolean forceOrientation;
    private boolean frameworkPluginEnabled;
    private boolean hideStatusBar;
    private boolean landscape;
    private boolean openProxy;
    private boolean preloadOpenGLEnabled;
    private boolean showSignalIcon;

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
        return quickSettingsDefaultTiles;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public Map<String, String> getSystemProperties() {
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
}
