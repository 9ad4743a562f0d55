/*
 * Keeps the settings of one virtual machine screen in a ViewModel. Each toggle is read lazily from
 * the "settings" MMKV store into a MutableLiveData, and each setter writes the store first and
 * then publishes the value. Display sizes come from a fixed preset map, partly derived from the
 * real screen, plus user-added sizes saved as JSON; the chosen id is resolved back to a size and
 * adjusted for the notch when fullscreen is off. Plugin download URLs are fetched from the HTTP
 * service using the VM's ROM info, and a separate "mark" store holds consent and permission flags.
 * Call setVmId before anything that reads vmId.
 */
package cn.telvavia.app.viewmodels

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.telvavia.app.R
import cn.telvavia.app.data.VmPluginInfo
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.http.response.BaseResponse
import cn.telvavia.app.ktx.isLinkDeviceSdcard
import cn.telvavia.app.ktx.linkDeviceSdcard
import cn.telvavia.app.ktx.unlinkDeviceSdcard
import cn.telvavia.app.model.VmSizeInfo
import cn.telvavia.app.utils.VMOSManagerUtils
import com.lzf.easyfloat.permission.PermissionUtils
import com.tencent.mmkv.MMKV
import com.galtator.core.utils.ScreenUtil
import com.galtator.model.AndroidVersion
import com.galtator.sdk.PluginType
import com.galtator.sdk.VMOSAppContext
import com.galtator.utils.GsonUtils
import java.io.File
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SynoTixViewModel : ViewModel() {

    /**
     * Holds flags that outlive resetSettings, because that method clears only the "settings"
     * store.
     */
    private val markMMKV: MMKV = MMKV.mmkvWithID("mark")
    private val mmkv: MMKV = MMKV.mmkvWithID("settings")

    /**
     * Starts at 0, so linkDeviceSdcardLiveData and setClipboardShareEnabled act on VM 0 unless
     * setVmId ran first.
     */
    private var vmId = 0

    fun resetSettings() {
        // Only stored values are wiped; LiveData objects already created keep their current values
        // until a setter runs.
        mmkv.clearAll()
        ShareViewModelFactory.SINGLETON.remove(this)
    }

    /**
     * Built once per ViewModel from the real screen pixels and density, and used both as a preset
     * and as the fallback when no saved id resolves.
     */
    private val DEFAULT_VM_SIZE_INFO by lazy {
        val ctx = VMOSAppContext.getContext()
        val realScreenSize = ScreenUtil.getScreenRealSize(ctx)
        val densityDpi = ScreenUtil.getScreenDensityDpi()
        VmSizeInfo(
            realScreenSize.width,
            realScreenSize.height,
            densityDpi,
            ctx.getString(R.string.label_vm_device_size_hd),
            "device_real"
        )
    }

    /**
     * Map keys equal each entry's id, so requiredVmSize can look up a stored id directly, and the
     * insertion order fixes the order of getVmSizeList. The two "device_" entries keep the
     * screen's aspect ratio: on a 1080x2400 screen, device_low height is ceil(480.0 / 1080 * 2400)
     * = ceil(1066.67) = 1067.
     */
    private val presetVmSizeMap by lazy {
        val ctx = VMOSAppContext.getContext()
        linkedMapOf<String, VmSizeInfo>(
            "480x800_240" to VmSizeInfo(480, 800, 240, id = "480x800_240"),
            "540x960_240" to VmSizeInfo(540, 960, 240, id = "540x960_240"),
            "720x1280_320" to VmSizeInfo(720, 1280, 320, id = "720x1280_320"),
            "1080x1920_480" to VmSizeInfo(1080, 1920, 480, id = "1080x1920_480"),
            "device_low" to VmSizeInfo(
                480,
                ceil(480.0 / DEFAULT_VM_SIZE_INFO.width * DEFAULT_VM_SIZE_INFO.height).toInt(),
                160,
                ctx.getString(R.string.label_vm_device_size_smooth),
                "device_low"
            ),
            "device_standard" to VmSizeInfo(
                720,
                ceil(720.0 / DEFAULT_VM_SIZE_INFO.width * DEFAULT_VM_SIZE_INFO.height).toInt(),
                240,
                ctx.getString(R.string.label_vm_device_size_standard),
                "device_standard"
            ),
            DEFAULT_VM_SIZE_INFO.id to DEFAULT_VM_SIZE_INFO
        )
    }

    /**
     * Fullscreen, gyro and clipboard sharing default to true when never stored; the other stored
     * toggles here default to false.
     */
    val internalNavbarLiveData by lazy {
        MutableLiveData(mmkv.getBoolean("internal_navbar_enabled", false))
    }
    val rootLiveData by lazy {
        MutableLiveData(mmkv.getBoolean("root", false))
    }
    val xposedLiveData by lazy {
        MutableLiveData(mmkv.getBoolean("xposed", false))
    }
    val googleServiceLiveData by lazy {
        MutableLiveData(mmkv.getBoolean("google_service", false))
    }
    val support64bitAppLiveData by lazy {
        MutableLiveData(mmkv.getBoolean("support_64bit_app", false))
    }
    val fullscreenLiveData by lazy {
        MutableLiveData(mmkv.getBoolean("fullscreen", true))
    }
    val lockOrientationLiveData by lazy {
        MutableLiveData(mmkv.getBoolean("lock_orientation", false))
    }
    /**
     * Seeded from the overlay permission check instead of the store, so it reflects whether the
     * permission is actually granted.
     */
    val floatingWindowLiveData by lazy {
        MutableLiveData(
            PermissionUtils.checkPermission(
                VMOSAppContext.getContext()
            )
        )
    }

    /**
     * True only when the CAMERA permission is granted and the stored flag is set; setCameraEnabled
     * later posts its argument without rechecking the permission.
     */
    val cameraLiveData by lazy {
        MutableLiveData(
            ActivityCompat.checkSelfPermission(
                VMOSAppContext.getContext(), Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED && mmkv.getBoolean("camera", false)
        )
    }

    /**
     * The vmId used here is the one current at first access; later setVmId calls do not change it.
     */
    val linkDeviceSdcardLiveData by lazy {
        MutableLiveData(isLinkDeviceSdcard(vmId))
    }

    val gyroLiveData by lazy {
        MutableLiveData(mmkv.getBoolean("gyro", true))
    }

    val clipboardShareLiveData by lazy {
        MutableLiveData(mmkv.getBoolean("clipboard_share", true))
    }

    fun setInternalNavbarEnabled(enabled: Boolean) {
        mmkv.putBoolean("internal_navbar_enabled", enabled)
        internalNavbarLiveData.postValue(enabled)
    }

    /**
     * Plugin types other than ROOT, XPOSED and GOOGLE_SERVICE are ignored and neither stored nor
     * posted.
     */
    fun postPluginEnabled(type: PluginType, enabled: Boolean) {
        if (PluginType.ROOT == type) {
            mmkv.putBoolean("root", enabled)
            rootLiveData.postValue(enabled)
        } else if (PluginType.XPOSED == type) {
            mmkv.putBoolean("xposed", enabled)
            xposedLiveData.postValue(enabled)
        } else if (PluginType.GOOGLE_SERVICE == type) {
            mmkv.putBoolean("google_service", enabled)
            googleServiceLiveData.postValue(enabled)
        }
    }

    fun setSupport64bitAppEnabled(enabled: Boolean) {
        mmkv.putBoolean("support_64bit_app", enabled)
        support64bitAppLiveData.postValue(enabled)
    }

    fun setFullscreenEnabled(enabled: Boolean) {
        mmkv.putBoolean("fullscreen", enabled)
        fullscreenLiveData.postValue(enabled)
    }

    fun setLockOrientationEnabled(enabled: Boolean) {
        mmkv.putBoolean("lock_orientation", enabled)
        lockOrientationLiveData.postValue(enabled)
    }

    /**
     * Enabling also records in the mark store that the window permission has been granted;
     * disabling leaves that record set.
     */
    fun setFloatingWindowEnabled(enabled: Boolean) {
        mmkv.putBoolean("floating_window", enabled)
        floatingWindowLiveData.postValue(enabled)
        if (enabled) {
            setGrantedWindowPermission()
        }
    }

    fun setCameraEnabled(enabled: Boolean) {
        mmkv.putBoolean("camera", enabled)
        cameraLiveData.postValue(enabled)
    }

    /**
     * Uses the vmId argument, not the field, and keeps the link state through the link/unlink
     * helpers rather than this store.
     */
    fun setLinkDeviceSdcard(enabled: Boolean, vmId: Int) {
        if (enabled) {
            linkDeviceSdcard(vmId)
        } else {
            unlinkDeviceSdcard(vmId)
        }
        linkDeviceSdcardLiveData.postValue(enabled)
    }

    fun setGyroEnabled(enabled: Boolean) {
        mmkv.putBoolean("gyro", enabled)
        gyroLiveData.postValue(enabled)
    }

    /**
     * Pushes the change to the running VM client when one is found, then stores it; setting value
     * directly means this must run on the main thread.
     */
    fun setClipboardShareEnabled(enabled: Boolean) {
        val client = VMOSManagerUtils.findClient(vmId)
        client?.setClipboardSyncEnabled(enabled)
        mmkv.putBoolean("clipboard_share", enabled)
        clipboardShareLiveData.value = enabled
    }

    val vmSizeLiveData by lazy {
        MutableLiveData<VmSizeInfo>()
    }

    /**
     * Resolves the size on the caller's dispatcher, then switches to Main so the LiveData is set
     * synchronously before the same instance is returned.
     */
    suspend fun obtainCurrentVmSize(): VmSizeInfo {
        val value = requiredVmSize(
            mmkv.getString("current_vm_size_id", null),
            DEFAULT_VM_SIZE_INFO
        )
        withContext(Dispatchers.Main) {
            vmSizeLiveData.value = value
        }
        return value
    }

    /**
     * Resolution order is preset map, then custom JSON under "vm_size_item_<id>", then a copy of
     * defaultValue; a null or unknown id falls through to the default.
     */
    private fun requiredVmSize(id: String?, defaultValue: VmSizeInfo): VmSizeInfo {
        var vmSizeInfo: VmSizeInfo? = null
        if (id != null) {
            var findValue = presetVmSizeMap[id]
            if (findValue == null) {
                val key = "vm_size_item_$id"
                if (mmkv.containsKey(key)) {
                    findValue =
                        GsonUtils.toObject(mmkv.getString(key, null), VmSizeInfo::class.java)
                }
            } else {
                // Copying keeps the shared preset entry unchanged when its height is adjusted
                // below.
                findValue = findValue.copy()
            }
            vmSizeInfo = findValue
        }
        if (vmSizeInfo == null) {
            vmSizeInfo = defaultValue.copy()
        }
        // Reading this value triggers the lazy load; only an explicit false applies the notch
        // adjustment.
        if (fullscreenLiveData.value == false) {
            val notchHeight = ScreenUtil.getNotchHeightFromCache()
            val screenRealHeight = ScreenUtil.getScreenRealSize(VMOSAppContext.getContext()).height
            val actualHeight = screenRealHeight - notchHeight
            // Example: with a 2400 px screen, an 80 px notch and a 1067 px size, height becomes
            // max(987, 2320) = 2320.
            vmSizeInfo.height = max(vmSizeInfo.height - notchHeight, actualHeight)
        }
        return vmSizeInfo
    }

    fun setCurrentVmSizeId(id: String) {
        mmkv.putString("current_vm_size_id", id)
        // postValue lets this run from any thread; the id is stored even if it resolves to the
        // default.
        vmSizeLiveData.postValue(requiredVmSize(id, DEFAULT_VM_SIZE_INFO))
    }

    /**
     * The orderIndex is the count of custom entries already stored, so with two saved sizes the
     * new one gets 2 and sorts last.
     */
    fun addVmSizeList(width: Int, height: Int, dpi: Int): VmSizeInfo {
        val allKeys = mmkv.allKeys()
        val index = allKeys?.count {
            it.startsWith("vm_size_item_")
        } ?: 0
        val vmSizeInfo = VmSizeInfo(width, height, dpi, orderIndex = index)
        // The key embeds the id that VmSizeInfo assigns, so requiredVmSize and getVmSizeList can
        // find it by prefix.
        mmkv.putString("vm_size_item_${vmSizeInfo.id}", GsonUtils.toJson(vmSizeInfo))
        return vmSizeInfo
    }

    /**
     * Returns presets in map order followed by custom sizes sorted by orderIndex; keys without the
     * prefix map to null and are dropped.
     */
    fun getVmSizeList(): List<VmSizeInfo> {
        val list = arrayListOf<VmSizeInfo>().apply {
            addAll(presetVmSizeMap.values)
        }
        val allKey = mmkv.allKeys()
        allKey?.asSequence()?.map {
            if (it.startsWith("vm_size_item_")) {
                GsonUtils.toObject(mmkv.getString(it, null), VmSizeInfo::class.java)
            } else null
        }?.filterNotNull()?.sortedBy {
            it.orderIndex
        }?.toList()?.let {
            list.addAll(it)
        }
        return list
    }

    /**
     * When no rate is stored, the display's default refresh rate is used.
     */
    val vmFpsLiveData by lazy {
        MutableLiveData(
            mmkv.getInt("vm_fps", ScreenUtil.getDefaultRefreshRate(VMOSAppContext.getContext()))
        )
    }

    fun setFps(fps: Int) {
        mmkv.putInt("vm_fps", fps)
        vmFpsLiveData.postValue(fps)
    }

    /**
     * Returns null when the VM or its ROM info is unknown; the arm64 flag is true only when
     * supportAbis equals "arm64" exactly.
     */
    suspend fun getPluginUrl(pluginType: PluginType, vmId: Int, tag: String?): String? {
        val vmosInfo = VMOSManagerUtils.getVmosInfoById(vmId)
        return vmosInfo?.romInfo?.let {
            SimpleHttpClient.service().getPluginV2Url(
                pluginType.pluginName,
                it.androidVersion.release,
                it.isSupport64bit,
                "arm64" == it.supportAbis
            )?.data?.pluginUrl
        }
    }

    suspend fun getPluginUrlV2(pluginType: PluginType, vmId: Int, tag: String?): String? {
        // Every failure in the lookup or request is caught and turned into a null result.
        return try {
            // These are the plugin names the service request is built from; other types leave
            // pluginName null and the result is null.
            val pluginName = if (PluginType.ROOT == pluginType) {
                "Root"
            } else if (PluginType.XPOSED == pluginType) {
                "Xposed"
            } else if (PluginType.GOOGLE_SERVICE == pluginType) {
                "Google"
            } else {
                null
            }
            var baseResponse: BaseResponse<VmPluginInfo?>? = null
            if (pluginName != null) {
                val vmosInfo = VMOSManagerUtils.getVmosInfoById(vmId)
                val isSupport64 = vmosInfo?.romInfo?.isSupport64bit
                // Without a known 64-bit flag no request is made and the result is null.
                if (isSupport64 != null) {
                    val androidVersion = resetRomName(vmosInfo?.romInfo?.androidVersion!!)
                    Log.e(
                        "TAG",
                        "getPluginUrl: tag=${tag},resetRomName=${androidVersion},isSupport64=${isSupport64},pluginName=${pluginName},vmId=${vmId},romInfo-guestSystemVersion=${vmosInfo?.romInfo?.guestSystemVersion}"
                    )
                    // The request key is the version prefix plus the name, for example "7.1_Root";
                    // only "5.1_" sends the bare name.
                    when (androidVersion) {
                        "5.1_" -> {
                            baseResponse =
                                SimpleHttpClient.service().getPluginUrl(pluginName, isSupport64)
                        }

                        "7.1_" -> {
                            if (tag != null) {
                                // A 7.1 tag not listed below leaves baseResponse null, so the
                                // method returns null; "Androird_7.1_14" gives "7.1_14_Root".
                                when (tag) {
                                    "7.1_google_rom",
                                    "Androird_7.1_local" -> {
                                        baseResponse = SimpleHttpClient.service().getPluginUrl(
                                            androidVersion + pluginName,
                                            isSupport64
                                        )
                                    }

                                    "Androird_7.1_14" -> {
                                        baseResponse = SimpleHttpClient.service().getPluginUrl(
                                            androidVersion + "14_" + pluginName,
                                            isSupport64
                                        )
                                    }

                                    "7.1_32_rom" -> {
                                        baseResponse = SimpleHttpClient.service().getPluginUrl(
                                            androidVersion + pluginName,
                                            isSupport64
                                        )
                                    }
                                }
                            } else {
                                baseResponse = SimpleHttpClient.service().getPluginUrl(
                                    androidVersion + pluginName,
                                    isSupport64
                                )
                            }
                        }

                        else -> {
                            baseResponse = SimpleHttpClient.service().getPluginUrl(
                                androidVersion + pluginName,
                                isSupport64
                            )
                        }
                    }
                }

            }
            baseResponse?.data?.pluginUrl
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }.apply {
            Log.e(
                "TAG",
                "getPluginUrl:--->插件地址 ${this}"
            )
        }
    }

    /**
     * Builds the version prefix from the enum name: a name such as "X_7_1" gives "7.1_", "X_10"
     * gives "10_", and a name without an underscore falls back to "7.1_".
     */
    fun resetRomName(version: AndroidVersion): String {
        var resetRom: String? = null
        if (version.name.contains("_")) {
            val split = version.name.split("_")
            // With three or more parts only the second and third are used, so "X_8_1_0" also
            // becomes "8.1_".
            resetRom = if (split.size >= 3) {
                split[1] + "." + split[2] + "_"
            } else if (split.size == 2) {
                split[1] + "_"
            } else {
                null
            }
        }
        Log.e("TAG", "resetRomName: -->" + "$resetRom")
        return resetRom ?: "7.1_"
    }

    /**
     * Files go under a "plugin" folder in external cache, or internal cache when external storage
     * is unavailable; the name is the type plus the URL's last path segment, so ".../root.zip" for
     * ROOT gives "ROOT_root.zip".
     */
    fun makePluginFile(pluginType: PluginType, pluginUrl: String): File {
        val dir = File(
            VMOSAppContext.getContext().externalCacheDir
                ?: VMOSAppContext.getContext().cacheDir, "plugin"
        )
        // Creating the folder here means callers can write to the returned file directly.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        //插件名称 插件类型
        return File(dir, "${pluginType.name}_${File(pluginUrl).name}")
    }

    /**
     * Defaults to true when never stored.
     */
    val backPenetrateLiveData by lazy {
        MutableLiveData(mmkv.getBoolean("back_penetrate", true))
    }

    fun setBackPenetrateEnabled(enabled: Boolean) {
        mmkv.putBoolean("back_penetrate", enabled)
        // Sets the value directly, so this must be called on the main thread.
        backPenetrateLiveData.value = enabled
    }

    /**
     * X8Box总协议
     */
    fun isAgreeStartProtocol(): Boolean {
        return markMMKV.getBoolean("agree_start_protocol", false)
    }

    fun setAgreeStartProtocol() {
        markMMKV.putBoolean("agree_start_protocol", true)
    }

    fun isFirstShowWindowPermissionDialog(): Boolean {
        // Defaults to true, so the dialog counts as not yet shown until
        // setFirstShowWindowPermissionDialog(false) is called.
        return markMMKV.getBoolean("first_show_window_permission_dialog", true)
    }

    fun setFirstShowWindowPermissionDialog(show: Boolean) {
        markMMKV.putBoolean("first_show_window_permission_dialog", show)
    }

    /**
     * 是否已授予了窗口权限
     */
    fun isGrantedWindowPermission(): Boolean {
        // Set only by setGrantedWindowPermission, directly or through
        // setFloatingWindowEnabled(true); nothing here clears it.
        return markMMKV.getBoolean("granted_window_permission", false)
    }

    fun setGrantedWindowPermission() {
        markMMKV.putBoolean("granted_window_permission", true)
    }

    /**
     * Updates the field used by setClipboardShareEnabled and, if not yet read, by
     * linkDeviceSdcardLiveData.
     */
    fun setVmId(vmId: Int) {
        this.vmId = vmId
    }
}
