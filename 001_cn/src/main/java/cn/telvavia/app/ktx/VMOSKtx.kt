/*
 * Top-level helpers that run per-VM operations through the VMOS.get() engine (delete, linking the
 * device SD card, plugins, listing packages) and drive the screens for starting, rebooting and
 * shutting down a VM. Start always goes through startVm, which picks PenetrationActivity or
 * StartOpenVmActivity from the per-VM preference "current_penetration_vm_show_<vmId>". Reboot and
 * the shutdown dialog both end in shutdownVmAndRender. That function closes the VM on a background
 * dispatcher and switches to Main only for activity work. Activity state is shared through
 * ActivityLifecycleManager.
 */
package cn.telvavia.app.ktx

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import cn.telvavia.app.MainActivity
import cn.telvavia.app.R
import cn.telvavia.app.activities.StartOpenVmActivity
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.home.PenetrationActivity
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.LoadingDialogKit
import cn.telvavia.app.manager.MultipleBoxManager
import cn.telvavia.app.utils.ActivityLifecycleManager
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.VMOSManagerUtils

import com.umeng.analytics.MobclickAgent
import com.galtator.env.VMOSEnvironment
import com.galtator.sdk.PluginType
import com.galtator.sdk.VMOS
import com.galtator.sdk.VMOSEngineClient
import com.galtator.sdk.listeners.OnVMOSProgressListener

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

var VM_FLOAT_WINDOW_INDEX: Int = 0

/**
 * Path relative to the VM root directory; linkDeviceSdcard, unlinkDeviceSdcard and
 * isLinkDeviceSdcard must all use this same value to agree.
 */
private val deviceSdcardLinkPathInVm = "sdcard/真机SD卡"

/**
 * 删除虚拟机
 */
fun deleteVm(vmId: Int) {
    VMOS.get().deleteVMOS(vmId)
}

/**
 * 是否已挂载真机sd卡
 */
fun isLinkDeviceSdcard(vmId: Int):Boolean{
    // Linked state is inferred only from whether this path exists under the VM root, not by asking
    // the engine.
    return File(VMOSEnvironment.getVmRootDir(vmId), deviceSdcardLinkPathInVm).exists()
}

/**
 * 挂载真机sd卡
 */
fun linkDeviceSdcard(vmId: Int){
    // The host's external storage root is exposed inside the VM at deviceSdcardLinkPathInVm.
    VMOS.get().linkDevicePath(vmId, Environment.getExternalStorageDirectory().absolutePath, deviceSdcardLinkPathInVm)
}

/**
 * 解除挂载真机sd卡
 */
fun unlinkDeviceSdcard(vmId: Int){
    VMOS.get().unlinkDevicePath(vmId, deviceSdcardLinkPathInVm)
}

/**
 * 清理未知的残留进程
 */
fun clearResidualProcess(){
    VMOS.get().clearResidualProcess()
}

/**
 * 是否已安装插件
 * @param type 插件类型
 */
fun isPluginInstalled(type: PluginType, vmId: Int): Boolean {
    return VMOS.get().isPluginInstalled(vmId, type)
}

/**
 * 安装插件
 * @param type 插件类型
 * @param pluginFile 插件文件
 * @param listener 进度监听器
 */
fun installPlugin(type: PluginType, pluginFile: File, listener: OnVMOSProgressListener? = null, vmId: Int): Boolean {
    return VMOS.get().installPlugin(vmId, type, pluginFile, listener)
}

/**
 * 卸载插件
 */
fun uninstallPlugin(type: PluginType, vmId: Int): Boolean {
    return VMOS.get().uninstallPlugin(vmId, type)
}

/**
 * 获取当前虚拟机已安装的包列表
 */
fun VMOSEngineClient.getInstalledPackageNames(pm: PackageManager): List<String> {
    val packageNames = mutableListOf<String>()
    // "mark.via" is checked by name and added first whenever the engine reports a non-empty APK
    // path for it.
    if (!TextUtils.isEmpty(getInstalledApkFilePath("mark.via"))) {
        packageNames.add("mark.via")
    }
    getInstalledApkFilePaths()?.forEach { apkPath ->
        val packageInfo = pm.getPackageArchiveInfo(apkPath, 0)
        packageInfo?.packageName?.let {
            if (!TextUtils.isEmpty(it)) {
                packageNames.add(it)
            }
        }
    }
    return packageNames
}

/**
 * 关闭虚拟机后再退出应用
 *
 * 有需要进行其他资源回收的，也在此回调中释放
 * @param vmId 当前虚拟机ID
 */
fun Context.exitApp(vmId: Int, dialog: DialogInterface? = null) {
    // Order matters: analytics are flushed and all activities are finished first, and System.exit
    // runs only after closeVm returns. GlobalScope keeps the shutdown alive after those activities
    // are gone.
    MobclickAgent.onKillProcess(applicationContext)//数据统计回收
    dialog?.cancel()
    ActivityLifecycleManager.getInstance().finishAllActivity()
   GlobalScope.launch(Dispatchers.Default) {
       VMOSManagerUtils.closeVm(this@exitApp, vmId)
        System.exit(0)
    }
}

/**
 * 关闭虚拟机，然后从render界面到首页
 * @param vmId 虚拟机ID
 */
suspend fun Context.shutdownVmAndRender(vmId: Int, jump: Boolean) {
        // closeVm runs on the caller's dispatcher. Only the navigation below is moved to Main.
        VMOSManagerUtils.closeVm(this, vmId)
        if (jump) {
            withContext(Dispatchers.Main) {
                ActivityLifecycleManager.getInstance().finishActivityByClass(VmRenderActivity::class.java)
                val intent = Intent(this@shutdownVmAndRender, MainActivity::class.java)
                // NEW_TASK is needed because this receiver may be a non-Activity Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
}

/**
 * 关闭虚拟机
 * @param vmId 虚拟机ID
 */
suspend fun Context.shutdownVmAndRender(vmId: Int) {
    // Same shutdown as the two-argument overload with jump = false: no activity is finished or
    // started.
    VMOSManagerUtils.closeVm(this, vmId)
}

/**
 * 启动或前置虚拟机
 * 在渲染Activity启动的前提下，再调用该方法启动的时候，可再次回到最后一位活动的虚拟机
 */
fun Context.startOrFrontVmRender() {
    val intent = Intent(this, VmRenderActivity::class.java)
    val isActivity = this is Activity
    if (isActivity) {
        // REORDER_TO_FRONT brings an existing VmRenderActivity forward instead of creating
        // another. A non-Activity Context additionally needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    } else {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    }
    // Added unconditionally, so this overload always sends NEW_TASK, even from an Activity. The
    // vmId overload below does not.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
    if (isActivity) {
        (this as Activity).overridePendingTransition(0, 0)
    }
}

/**
 * 启动或前置虚拟机
 * @param vmId 虚拟机ID
 */
fun Context.startOrFrontVmRender(vmId: Int) {
    val intent = Intent(this, VmRenderActivity::class.java)
    // Only this overload tells VmRenderActivity which VM to show, under the "vmId" extra.
    intent.putExtra("vmId", vmId)
    val isActivity = this is Activity
    if (isActivity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    } else {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    }
    startActivity(intent)
    if (isActivity) {
        (this as Activity).overridePendingTransition(0, 0)
    }
}

/**
 * 开始启动虚拟机，用户可以看到的那种
 * */
fun Context.startVm(vmId: Int) {
    //检测当前虚拟机是否为穿透模式下的
    val isPenetration = PreferenceUtils.getInstance(this).getBoolean("current_penetration_vm_show_$vmId", false)
    //启动穿透模式下的视图全部按照穿透的逻辑去判断
    Log.e("TAG", "startVm:current_penetration_vm_show_$vmId --是否是穿透模式下的-vmId==$vmId-》$isPenetration")
    // In penetration mode no vmId extra is sent. The "need_restart_vm_<vmId>" flag is the only
    // per-VM signal left for PenetrationActivity.
    if (isPenetration) {
        PreferenceUtils.getInstance(this).setBoolean("need_restart_vm_" + vmId, true)
        startActivity(Intent(this, PenetrationActivity::class.java))
    } else {
        val intent = Intent(this, StartOpenVmActivity::class.java)
        intent.putExtra("vmId", vmId)
        startActivity(intent)
    }

}

/**
 * 重启动虚拟机，用户可以看到的那种
 * 当重启虚拟机时，应当弹出一个加载框。
 * 先退出当前虚拟机，然后跳转到加载页面后再执行重启虚拟机
 * */
fun AppCompatActivity.rebootVm(vmId: Int, finishAll: Boolean = true) {
    Log.e("TAG", "rebootVm: ${finishAll}")
    // The loading dialog is shown on the calling thread before the coroutine starts and is
    // dismissed on Main after shutdown.
    LoadingDialogKit.show(this, resources.getString(R.string.restarting))
    lifecycleScope.launch(Dispatchers.IO) {
        //先执行重启等待效果，在执行穿透模式下的逻辑
        //检测当前虚拟机是否为穿透模式下的
        val isPenetration = PreferenceUtils.getInstance(this@rebootVm).getBoolean("current_penetration_vm_show_$vmId", false)
        Log.e("TAG", "rebootVm: ---->${isPenetration}")
        // Penetration VMs pass jump = false, so VmRenderActivity is not finished and MainActivity
        // is not started. Other VMs jump to MainActivity before the restart.
        if (isPenetration) {
            shutdownVmAndRender(vmId, false) // 是穿透模式下的一定不需要走渲染逻辑
        } else {
            shutdownVmAndRender(vmId, true)
        }
        withContext(Dispatchers.Main) {
            LoadingDialogKit.dismiss()
            if (finishAll) {
                // With finishAll, finishOtherActivityTheClass is called with MainActivity,
                // PenetrationActivity and VmRenderActivity before startVm relaunches the VM.
                ActivityLifecycleManager.getInstance().finishOtherActivityTheClass(MainActivity::class.java, PenetrationActivity::class.java,VmRenderActivity::class.java)
            }
            startVm(vmId)
        }
    }
}

/**
 * 请求关闭虚拟机
 * @param vmId 虚拟机ID
 */
fun Context.requestShutdownVm(vmId: Int, jump: Boolean) {
    // Fire-and-forget on GlobalScope: the caller gets no result, and the shutdown is not cancelled
    // with any screen.
    GlobalScope.launch(Dispatchers.IO) {
        shutdownVmAndRender(vmId, jump)
    }
}

/**
 * 显示虚拟机关闭对话框
 * @param vmId 虚拟机ID
 */
fun Context.showVmShutdownDialog(vmId: Int, jump: Boolean) {
    try {
        // TYPE_APPLICATION_OVERLAY lets the dialog be shown from any Context. Any exception while
        // building or showing it is only printed, and no dialog appears.
        AlertDialogKit.Builder(this)
            .setTitle(R.string.title_shutdown_vm)
            .setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            .setMessage(MultipleBoxManager.highlightDisplayName(this, R.string.format_message_shutdown_vm))
            .setNegativeButton(R.string.btn_negative_button, null)
            .setPositiveButton(R.string.btn_positive_shutdown_vm) { dialog,_ ->
                dialog.dismiss()
                // The dialog is dismissed before the shutdown request is launched. The negative
                // button has no listener attached.
                requestShutdownVm(vmId, jump)
            }
            .create()
            .show()
    }catch (e:Exception){
        e.printStackTrace()
    }
}
