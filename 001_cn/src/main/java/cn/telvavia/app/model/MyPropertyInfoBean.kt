/*
 * Holds one set of property settings as a mutable data class: mostly Boolean switches with
 * defaults, plus a wallpaper string, a logcat tag prefix, a preinstall list and a launcher config
 * from com.galtator.model.
 */
package cn.telvavia.app.model

import com.galtator.model.LauncherConfig
import com.galtator.model.PreinstallConfig

/**
 * DefaultWallpaperInVm, PreinstallConfig and LauncherConfig have no defaults, so every constructor
 * call must pass them, while every other parameter may be omitted. Because each property is a var,
 * the generated equals and hashCode follow current values, so changing a field after storing an
 * instance in a hash set alters its hash.
 */
data class MyPropertyInfoBean(
    var forceOrientation: Boolean = false,
    var enableNavigationBar: Boolean = true,
    var EnableBackKeyRightToLeft: Boolean = false,
    var EnableBootAnimation: Boolean = true,
    var EnableSimEmulation: Boolean = true,
    var EnableGSMPenetrate: Boolean = true,
    var EnableGPSPenetrate: Boolean = true,
    var EnableWifiPenetrate: Boolean = true,
    var EnableAudioPenetrate: Boolean = true,
    var EnableBatteryStatusPenetrate: Boolean = true,
    var EnableCameraPenetrate: Boolean = true,
    var EnableDefaultCamera: Boolean = false,
    var EnableVibratorPenetrate: Boolean = true,
    var EnableClipboardPenetrate: Boolean = true,
    var EnableSensorPenetrate: Boolean = true,
    var EnablePermissionPenetrate: Boolean = false,
    var EnableNotificationPenetrate: Boolean = false,
    var ShowSignalIcon: Boolean = true,
    var EnableAdb: Boolean = false,
   var EnableLogcat: Boolean = false,
    var DebugRomex: Boolean = false,
    var EnableCatchAppCrash: Boolean = false,
    var EnableCallbackAudioEvent: Boolean = true,
    var DefaultWallpaperInVm: String,
    var LogcatTagPrefix: String = "zeus_",
    var PreinstallConfig: List<PreinstallConfig>,
    var LauncherConfig: LauncherConfig,
    var HideStatusBar: Boolean = true,

)
