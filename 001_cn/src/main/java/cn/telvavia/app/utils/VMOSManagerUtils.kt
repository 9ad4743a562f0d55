/*
 * Wraps the VMOS SDK singleton in static helpers that start, stop, inspect and drive virtual
 * machines by id, and keeps the app's own per-vm bookkeeping in preferences. A successful start
 * stores the battery level; closeVm later reads it back to store usage, saves the installed-app
 * list, shuts the engine down and then adjusts floating windows from "running_vm_id_key". That key
 * is a comma-separated id list kept by startVmUpdateOpenVmIds and closeVmUpdateOpenVmIds. Opening
 * a vm runs onAfterAgreeStartProtocol, then singletonStartVm on an IO coroutine, then
 * startOrFrontVmRender, which brings VmRenderActivity forward. createPreinstallConfigs and
 * resetVersionName turn the vm's ROM Android version into preinstall choices and a short label.
 */
package cn.telvavia.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log

import cn.telvavia.app.MainApplication
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.WindowPermissionDialogActivity
import cn.telvavia.app.manager.AssetLocalManager
import cn.telvavia.app.manager.UmengManager
import cn.telvavia.app.manager.VmFloatingWindowManager
import cn.telvavia.app.model.DeriveAppInfo
import cn.telvavia.app.viewmodels.AppUpdateViewModel
import cn.telvavia.app.viewmodels.VmInfoViewModel
import cn.telvavia.app.viewmodels.SynoTixViewModel

import com.lzf.easyfloat.permission.PermissionUtils
import com.galtator.model.AndroidVersion
import com.galtator.model.PreinstallConfig
import com.galtator.model.Result
import com.galtator.model.VMOSInfo
import com.galtator.model.VMOSStateInfo
import com.galtator.model.VmConfig
import com.galtator.sdk.VMOS
import com.galtator.sdk.VMOSEngineClient

import java.io.File
import java.util.LinkedHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VMOSManagerUtils {

    companion object {

        /**
         * Log tag shared by every method here, taken from the class's simple name.
         */
        val TAG = VMOSManagerUtils::class.java.simpleName

        /**
         * 获取引擎client
         */
        fun findOrCreateClient(vmId: Int): VMOSEngineClient? {
            return VMOS.get().findOrCreateEngineClient(vmId)
        }

        /**
         * Action helpers below (start, shutdown, key events, screenshots) go through this
         * connecting lookup, while read-only helpers such as setPermissionGrant and getVmAllApps
         * use findClient, which does nothing when no client exists yet.
         */
        fun findOrConnectClient(vmId: Int): VMOSEngineClient? {
            return VMOS.get().findOrConnectEngineClient(vmId)
        }

        fun findClient(vmId: Int): VMOSEngineClient? {
            return VMOS.get().findEngineClient(vmId)
        }

        fun getStatus(vmId: Int): Int? {
            return VMOS.get().getVmStatus(vmId)
        }

        fun getInstantVMList(): List<VMOSInfo>? {
            return VMOS.get().listVMOS(null)
        }

        fun getVmMemory(vmId: Int): Long {
            return VMOS.get().getUseDeviceStorageSize(vmId)
        }

        /**
         * Reads a fresh state snapshot on each call and returns only its uptime field;
         * getVmosStateInfoById returns the whole snapshot.
         */
        fun getRunningTime(vmId: Int): Long {
            return VMOS.get().getStateInfo(vmId).uptime
        }

        fun getVmosInfoById(vmId: Int): VMOSInfo? {
            // Passes "rom_info" so the result carries romInfo, which createPreinstallConfigs
            // relies on for the Android version.
            return VMOS.get().findVMOS(vmId, arrayOf("rom_info"))
        }

        fun getVmosStateInfoById(vmId: Int): VMOSStateInfo {
            return VMOS.get().getStateInfo(vmId)
        }

        fun deleteVmos(vmId: Int): Boolean {
            return VMOS.get().deleteVMOS(vmId)
        }

        fun startVMById(context: Context, vmId: Int): Boolean {
            // The !! throws a NullPointerException if the SDK returns no client, so callers must
            // only pass ids the SDK knows about.
            val client = findOrConnectClient(vmId)!!
            val succeed = client.start()
            if (succeed) {
                // The starting battery level is stored only when start reports success, so
                // calcVmParamsById has a baseline only for vms that actually booted.
                saveStartVMParams(context, vmId)
            }
            return succeed
        }

        /**
         * Same flow as the Boolean overload, but passes a VmConfig and returns the SDK Result, so
         * callers can inspect why a start failed.
         */
        fun startVMById(context: Context, vmId: Int, config: VmConfig): Result {
            val client = findOrConnectClient(vmId)!!
            val succeed = client.startForResult(config)
            if (succeed.isSucceed) {
                saveStartVMParams(context, vmId)
            }
            return succeed
        }

        fun closeVm(context: Context, vmId: Int) {

            Log.e(TAG, "closeVm: 关机的vm$vmId")

            // 计算使用电量并保存运行数据
            calcVmParamsById(context, vmId)
            MyVmUtils.closeVmToSaveRunning(context, vmId)

            // 保存app的数据
            val vmAllApps = getVmAllApps(context, vmId)
            Log.e(TAG, "saveVmAllApp: --vm_${vmId}_apps-->${vmAllApps.size}")
            PreferenceUtils.getInstance(context).setGalroNix("vm_${vmId}_apps", vmAllApps)
            // 结束掉云机进程
            val client = findOrConnectClient(vmId)!!
            client.shutdown()

            // The running-id list is read only after shutdown, and this method does not remove
            // vmId from it; closeVmUpdateOpenVmIds is the helper that edits that list.
            val runningIds = PreferenceUtils.getInstance(context)
                .getString("running_vm_id_key", "")
            if (runningIds.isNotEmpty()) {
                // 判断VIP
                val vipPermission = DataUtils.hasVIPPermission(context)
                // With VIP and at least one running id, the window of the first listed id is reset
                // with mode 2. For example, "4,9" resets vm 4. Without VIP, or with an empty list,
                // this vm's window service is stopped instead.
                if (vipPermission) {
                    if (runningIds.contains(",")) {
                        val list = runningIds.split(",").toMutableList()
                        // toIntOrNull()!! throws if the first entry is not a number, so the stored
                        // list must hold numeric ids only.
                        val firstVmId = list[0].toIntOrNull()!!
                        VmFloatingWindowManager.resetVmWindowParams(context, firstVmId, 2)
                    } else {
                        val firstVmId = runningIds.toIntOrNull()!!
                        VmFloatingWindowManager.resetVmWindowParams(context, firstVmId, 2)
                    }
                } else {
                    VmFloatingWindowManager.stopWindowService(context, vmId)
                }
            } else {
                VmFloatingWindowManager.stopWindowService(context, vmId)
            }
        }

        fun dispatchByKey(vmId: Int, keyCode: Int) {
            val client = findOrConnectClient(vmId)!!
            client.dispatchKeyEvent(keyCode)
        }

        fun takeScreenshot(vmId: Int): String {
            val client = findOrConnectClient(vmId)!!
            // 获取截图
            return client.takeScreenshot()
        }

        // 记录权限管理的授权信息
        fun setPermissionGrant(vmId: Int, permissions: Array<out String>, grantResults: IntArray) {
            val map: MutableMap<String, String> = LinkedHashMap()
            for (i in permissions.indices) {
                map[permissions[i]] = grantResults[i].toString()
            }
            Log.e(TAG, "setPermissionGrant: $map")
            findClient(vmId)?.setPermissionGrantResults(map)
        }

        /**
         * Always returns the v8box-intent.apk system app as the first entry. A launcher is added
         * only for Android 7.1 or 5.1 ROMs, so the list has one or two items.
         */
        fun createPreinstallConfigs(context: Context, vmId: Int): MutableList<PreinstallConfig> {

            val configs = mutableListOf<PreinstallConfig>()

            // 默认安装v8box-intent.apk
            val file = AssetLocalManager.copyOrGetLocalAsset(context, "v8box-intent.apk")
            val config = PreinstallConfig.createSystemApp(file.absolutePath, file.nameWithoutExtension, file.name)
            configs.add(config)

            // 去获取当前的rom版本
            val romInfo = VMOS.get().findVMOS(vmId, arrayOf("rom_info"))
            if (romInfo?.romInfo?.androidVersion != null) {
                val androidVersion = romInfo.romInfo.androidVersion
                Log.e("当前rom版本 ===>", "androidVersion  $androidVersion")
                try {

                    val app = MainApplication.app!!
                    // l3.apk is copied from assets into the cache directory for every ROM version,
                    // including 9.0 and 4.4 where it is not used afterwards. Each call overwrites
                    // the same cache path.
                    val toPath = File(app.cacheDir, "l3.apk")
                    com.galtator.utils.FileUtils.copyInputStreamToFile(
                        app.assets.open(toPath.name),
                        toPath
                    )

                    Log.e("当前rom版本===>", "地址  ${toPath.absolutePath}")

                    // 这里进行区分
                    if (AndroidVersion.ANDROID_9_0 == androidVersion) {
                        // Android9 不预装启动器
                    } else if (AndroidVersion.ANDROID_7_1 == androidVersion) {

                        Log.e("当前rom版本 ===>", "androidVersion  7.1")

                        // 7.1 and 5.1 share the copied file and the "Launcher3.apk" third
                        // argument; they differ only in the second argument, "Launcher3" versus
                        // "Launcher".
                        val config2 = PreinstallConfig.createSystemApp(
                            toPath.absolutePath,
                            "Launcher3",
                            "Launcher3.apk"
                        )
                        configs.add(config2)

                    } else if (AndroidVersion.ANDROID_5_1 == androidVersion) {
                        Log.e("当前rom版本 ===>", "androidVersion  5.1")
                        val config2 = PreinstallConfig.createSystemApp(
                            toPath.absolutePath,
                            "Launcher",
                            "Launcher3.apk"
                        )
                        configs.add(config2)
                    } else if (AndroidVersion.ANDROID_4_4 == androidVersion) {
                        // 暂无预装
                    }
                } catch (exception: Exception) {
                    Log.e("当前rom版本 ===>", "androidVersion异常  $exception")
                    exception.printStackTrace()
                }
            }
            return configs
        }

        /**
         * Order matters: the model is tagged with vmId and analytics are initialised before any
         * permission prompt. The vm is then started whether or not floating-window permission was
         * granted.
         */
        fun onAfterAgreeStartProtocol(vmId: Int, context: Context, packageName: String) {

            Log.e(TAG, "onAfterAgreeStartProtocol: 检查权限并启动虚拟机")

            // 配置Config
            val model = SynoTixViewModel()
            model.setVmId(vmId)

            // 初始化友盟
            UmengManager.init(context)

            // 判断是否有悬浮窗权限,没有提示去开启
            val hasWindowPermission = PermissionUtils.checkPermission(context)
            // Without overlay permission the method records that the dialog was shown, sets the
            // per-vm floating-window flag and opens WindowPermissionDialogActivity. It does not
            // wait for the answer.
            if (!hasWindowPermission) {
                Log.e(TAG, "onAfterAgreeStartProtocol: 没有权限")
                model.setFirstShowWindowPermissionDialog(true)
                PreferenceUtils.getInstance(context)
                    .setBoolean("vm_floating_window_key_$vmId", true)
                val intent = Intent(context, WindowPermissionDialogActivity::class.java)
                intent.putExtra("vmId", vmId)
                context.startActivity(intent)
            }
            singletonStartVm(vmId, context, packageName)
        }

        private fun singletonStartVm(vmId: Int, context: Context, packageName: String) {

            Log.e(TAG, "onAfterAgreeStartProtocol: 准备开启vm")
            val startTime = SystemClock.uptimeMillis()

            val vmInfoMode = VmInfoViewModel()
            val model = AppUpdateViewModel()

            // Status check and render launch run on an IO coroutine in GlobalScope, so the
            // coroutine is not cancelled when the caller's screen goes away.
            GlobalScope.launch(Dispatchers.IO) {
                // 判断如果已经存在了VM，则不初始化 只进行启动
                val status = VMOS.get().getVmStatus(vmId)
                Log.e(TAG, "onAfterAgreeStartProtocol: 当前vm状态$status")
                // A running vm is brought forward with the requested package. A stopped one has
                // its info reloaded first and is opened with an empty package name, so the package
                // request is dropped on a cold start.
                if (VMOSStateInfo.isRunning(status)) {
                    Log.e(TAG, "singletonStartVm: ---直接启动")
                    startOrFrontVmRender(vmId, context, packageName)
                } else {
                    vmInfoMode.reloadVmInfo(vmId)
                    startOrFrontVmRender(vmId, context, "")
                }
            }
        }

        /*打开activity*/
        fun startOrFrontVmRender(vmId: Int, context: Context, packageName: String) {

            Log.e(TAG, "singletonStartVm: ---启动方法")

            // 去启动虚拟机页面
            val kvLauncherActivity = Intent(context, VmRenderActivity::class.java)
            kvLauncherActivity.putExtra("vmId", vmId)
            // 配置启动的包名，如果为空则进行普通启动
            if (packageName.isNotEmpty()) {
                kvLauncherActivity.putExtra("packageName", packageName)
            }
            // From an Activity the render screen is reordered to the front and the transition
            // animation is turned off. From any other Context, such as the IO launch path,
            // NEW_TASK is needed to start an activity at all.
            val isFromOf = context is Activity
            if (isFromOf) {
                kvLauncherActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            } else {
                kvLauncherActivity.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                )
            }
            kvLauncherActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(kvLauncherActivity)
            if (isFromOf) {
                (context as Activity).overridePendingTransition(0, 0)  // 禁用转场动画
            }
        }

        /**
         * Removes vmId from the comma-separated "running_vm_id_key" list and writes it back
         * through the Preference delegate, but only when DataUtils.alreadyExistOpenedVmId reports
         * it for this id.
         */
        fun closeVmUpdateOpenVmIds(context: Context, vmId: Int) {
            // 判断正在运行的id
            val exitVmId = DataUtils.alreadyExistOpenedVmId(context, vmId)
            if (exitVmId) {
                var vmIds by Preference("running_vm_id_key", "")
                val builder = StringBuffer()
                // Example: "3,5,7" with vmId 5 gives "3,7". Every matching entry is removed, so a
                // duplicated id disappears entirely.
                if (vmIds.contains(",")) {
                    val list = vmIds.split(',').toMutableList()
                    list.removeAll { it == vmId.toString() }
                    for (i in list.indices) {
                        if (i == 0) {
                            builder.append(list[i])
                        } else {
                            builder.append("," + list[i])
                        }
                    }
                } else {
                    // A single-entry list equal to vmId becomes ""; any other single value is kept
                    // unchanged.
                    if (vmIds == vmId.toString()) {
                        builder.append("")
                    } else {
                        builder.append(vmIds)
                    }
                }
                vmIds = builder.toString()
            }
        }

        /**
         * Appends vmId to "running_vm_id_key" under the same alreadyExistOpenedVmId gate as the
         * close helper. Example: "" becomes "5", and "3,7" becomes "3,7,5".
         */
        fun startVmUpdateOpenVmIds(context: Context, vmId: Int) {
            // 判断正在运行的id
            val exitVmId = DataUtils.alreadyExistOpenedVmId(context, vmId)
            if (exitVmId) {
                var vmIds by Preference("running_vm_id_key", "")
                if (TextUtils.isEmpty(vmIds)) {
                    vmIds = vmId.toString()
                } else {
                    val builder = StringBuffer()
                    if (vmIds.contains(",")) {
                        val list = vmIds.split(',').toMutableList()
                        for (i in list.indices) {
                            if (list[i] == vmId.toString()) {
                                // An id already in the list ends the method without writing, so
                                // the list never gains a duplicate through this path.
                                return
                            }
                        }
                        builder.append(vmIds + "," + vmId)
                    } else {
                        if (vmIds == vmId.toString()) {
                            return
                        } else {
                            builder.append(vmIds + "," + vmId)
                        }
                    }
                    vmIds = builder.toString()
                }
            }
        }

        /**
         * Stores the battery level under "vm_battery_start_<id>" as the baseline that
         * calcVmParamsById subtracts from.
         */
        fun saveStartVMParams(context: Context, vmId: Int) {
            val startBattery = BatteryUtils.getBatteryLevel(context)
            PreferenceUtils.getInstance(context)
                .setInt("vm_battery_start_$vmId", startBattery)
            Log.e(TAG, "onAfterViews: 开机成功 vm$vmId--> 开始电量---$startBattery")
        }

        /**
         * 计算实例得到xx的电量
         */
        fun calcVmParamsById(context: Context, vmId: Int) {
            // A missing baseline reads as 0, so the stored usage is then negative. With a
            // baseline, start 80 and end 65 store 15 under "vm_battery_<id>".
            val start =
                PreferenceUtils.getInstance(context).getInt(
                    "vm_battery_start_$vmId",
                    0
                )
            val end = BatteryUtils.getBatteryLevel(context)
            Log.e(TAG, "calcVmParamsById: 开始电量 $start")
            Log.e(TAG, "calcVmParamsById: 结束电量 $end")
            Log.e(TAG, "calcVmParamsById: 使用电量 ${start - end}")
            PreferenceUtils.getInstance(context)
                .setInt("vm_battery_$vmId", start - end)
        }

        /**
         * 获取app所有列表信息
         */
        fun getVmAllApps(context: Context, vmId: Int): MutableList<DeriveAppInfo> {
            val list = mutableListOf<DeriveAppInfo>()
            val client = findClient(vmId) ?: return list
            val allApkFile = client.installedApkFilePaths
            for (i in allApkFile.indices) {
                val appInfo = newDeriveAppInfo(context, allApkFile[i])
                if (appInfo != null) {
                    list.add(appInfo)
                }
            }
            return list
        }

        /**
         * Returns null for archives the package manager cannot parse, system or debuggable apps,
         * and packages starting with "cn.telvavia.clone". Every other APK yields type 1 with its
         * label, version, file size and a locally saved icon path.
         */
        fun newDeriveAppInfo(context: Context, apkFilePath: String): DeriveAppInfo? {

            val packageInfo = context.packageManager.getPackageArchiveInfo(
                apkFilePath, 0
            ) ?: return null

            val isSystemApp = packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 1
            val isDebuggableApp =
                packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

            if ((isSystemApp) || isDebuggableApp) {
                return null
            }

            // 过滤掉映射器
            if (packageInfo.packageName.startsWith("cn.telvavia.clone")) {
                return null
            }
            // The archive is not installed on the host, so sourceDir and publicSourceDir are
            // pointed at the APK file. This lets loadLabel and loadIcon read its resources.
            packageInfo.applicationInfo.sourceDir = apkFilePath
            packageInfo.applicationInfo.publicSourceDir = apkFilePath

            val appName = packageInfo.applicationInfo.loadLabel(context.packageManager).toString()

            // The icon is saved under appName, so two apps with the same label are passed the same
            // name.
            val iconPath = FileUtils.saveDrawableToLocal(
                context,
                packageInfo.applicationInfo.loadIcon(context.packageManager), appName
            )

            return DeriveAppInfo(
                appName = appName,
                filePath = apkFilePath,
                length = (File(apkFilePath).length()),
                packageName = packageInfo.packageName,
                versionCode = packageInfo.versionCode.toLong(),
                versionName = packageInfo.versionName,
                icon = iconPath,
                type = 1
            )
        }

        /**
         * Turns an AndroidVersion constant into a short version string. Example: ANDROID_7_1
         * splits into ["ANDROID","7","1"] and gives "7.1". A two-part name such as "X_9" gives
         * "9". Null, or a name without "_", falls back to "7.1".
         */
        fun resetVersionName(version: AndroidVersion?): String {
            if (version == null) {
                return "7.1"
            }
            val versionName = version.name
            var builder: String? = null
            if (versionName.contains("_")) {
                val split = versionName.split("_")
                // 判断数组
                if (split.size >= 3) {
                    builder = split[1] + "." + split[2]
                } else if (split.size == 2) {
                    builder = split[1]
                }
            }
            Log.e("TAG", "resetRomName: -->$builder")
            return builder ?: "7.1"
        }

    }
}
