/*
 * Lists the apps installed inside one virtual machine, chosen by the vmId extra, that the device
 * itself lacks, and exports the selected apps' APK files to external storage. onAfterViews builds
 * the list through getVmAppAndLocalNoHave. That method asks the VM client for APK paths, turns
 * each into a DeriveAppInfo with newDeriveAppInfo, and drops apps already installed locally.
 * Tapping tvDerive checks permissions, sets pendingDerives to the number of checked apps and calls
 * deriveApp for each. Every finished export runs saveDeriveAppRecord, and the call that brings
 * pendingDerives to zero opens DeriveAppRecordActivity and finishes this page.
 */
package cn.telvavia.app.activities.vm

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.telvavia.app.R
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.adapter.DeriveAppGridAdapter
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityChoseVmFileBinding
import cn.telvavia.app.dialog.ProgressDialogKit
import cn.telvavia.app.model.DeriveAppInfo
import cn.telvavia.app.utils.FileUtils
import cn.telvavia.app.utils.PermissionUtil
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.viewmodels.ImportAppViewModel
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChoseVmFileActivity : BaseActivity<ActivityChoseVmFileBinding>() {
    private var recyclerAdapter: DeriveAppGridAdapter? = null
    private var vmRenderPageFrom = false //是否从模拟器打开
    val TAG = "ChoseVmFileActivity"
    /**
     * Holds -1 until onAfterViews reads the extra. Later calls unwrap it with !!, so they rely on
     * onAfterViews having run first.
     */
    private var vmId: Int? = -1
    /**
     * Holds the rows shown in the grid, and the adapter is built on this same list.
     */
    var galroNix: MutableList<DeriveAppInfo> = ArrayList()
    private val ITEM_REMOVE_DURATION: Long = 100
    /**
     * Counts the exports that have not yet been recorded. Export callbacks run on IO threads, so
     * an atomic counter keeps every decrement.
     */
    private val pendingDerives = AtomicInteger(0)

    private val viewModel: ImportAppViewModel by viewModels()
    override fun inflateViewBinding(inflater: LayoutInflater): ActivityChoseVmFileBinding {
        return ActivityChoseVmFileBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        // The value stays -1 when the launching intent carries no vmId extra.
        vmId = intent.getIntExtra("vmId", -1)

        //判断是否是从模拟器界面打开的
        vmRenderPageFrom =
            PreferenceUtils.getInstance(this).getBoolean("vm_render_page_${vmId}", false)

        //1 获取上一个页面传递过来的vmid，并根据vmid获取该虚拟机内安装的app
        galroNix = getVmAppAndLocalNoHave()
        Log.e(TAG, "onAfterViews:-->转换为展示数据--长度为- " + galroNix.size)
        if (galroNix.isNotEmpty()) {
            // Shows the apps in a grid of four columns.
            binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
            val animator: RecyclerView.ItemAnimator = DefaultItemAnimator()
            animator.removeDuration = ITEM_REMOVE_DURATION //设置删除数据动画持续时间
            binding.recyclerView.itemAnimator = animator
            recyclerAdapter = DeriveAppGridAdapter(galroNix)


            // A tap only flips the checked state of that row. tvDerive later reads the set of
            // checked rows from the adapter's checkedApps.
            recyclerAdapter!!.setOnItemClickListener { _, _, pos ->
                recyclerAdapter!!.toggleCheckedItem(pos)
            }

            binding.recyclerView.adapter = recyclerAdapter

            binding.tvDerive.visibility = View.VISIBLE
        } else {
            binding.tvDerive.visibility = View.GONE
        }

        binding.flBack.setOnClickListener{
            finishThisPage()
        }

        binding.tvDerive.setOnClickListener{
            // The adapter is set only when galroNix is non-empty, and tvDerive is hidden otherwise,
            // so this click always finds an adapter.
            val checkedApps: MutableList<DeriveAppInfo> = recyclerAdapter!!.checkedApps


            //没有数据，不需要判断是否存在，也不需要判断权限了
            if (checkedApps.isEmpty()) {
                ToastUtil.showShort(this , resources.getString(R.string.no_derive_file) )
            } else {
                // When checkPermission returns false, no export starts on this tap.
                if (checkPermission()) {
                    //2 循环导出
                    pendingDerives.set(checkedApps.size)
                    ProgressDialogKit.show(this, R.string.derive_loading)
                    for (i in checkedApps.indices) {
                        Log.e(TAG, "onAfterViews: --->需要导出的APP==" + checkedApps[i].appName)

                        // For packageName "com.example.app" and filePath "/x/base.apk", the target
                        // becomes "<external storage root>/com.example.app-base.apk".
                        val filePath = Environment.getExternalStorageDirectory()
                            .absolutePath + "/" + checkedApps[i].packageName + "-" + File(checkedApps[i].filePath!!).name

                        deriveApp(checkedApps[i], filePath)
                    }
                }
            }
        }

    }


    /**
     * 获取模拟器里面运行的app和本机安装的app的差值，只导出本机没有的返回即可
     */
     fun getVmAppAndLocalNoHave(): MutableList<DeriveAppInfo> {
        // These are the apps installed on the device, as the view model reports them.
        val localApps = viewModel.getInstalledApps(this)

        val galroNix=getVmAllApps()

        //两个名单是否都有该app，如果都有，那么就推入list排除数组中，如此排除所有的app，即为所求

        val extractList: MutableList<DeriveAppInfo> =
            mutableListOf<DeriveAppInfo>()

        // Compares every VM app with every local app. An entry is removed only when both its
        // package name and its label match, so a package with a different label stays in the list.
        galroNix.forEach { data ->
            localApps.forEach { innerData ->
                if (data.packageName == innerData.packageName && data.appName == innerData.appName) {
                    extractList.add(data)
                }
            }
        }

        // extractList holds the same instances taken from galroNix, so each removal targets an entry
        // from this list.
        extractList.forEach { data ->
            galroNix.remove(data)
        }
        return galroNix
    }

    /**
     * 获取模拟器中已安装的app列表
     */
     fun getVmAllApps(): MutableList<DeriveAppInfo> {
        var list:MutableList<DeriveAppInfo> = mutableListOf()


        // The !! on client throws if findClient returns null for this vmId.
        val client = VMOSManagerUtils.findClient(vmId!!)
        var installedApkFilePaths = client!!.getInstalledApkFilePaths();
        for(i in installedApkFilePaths.indices){
           // An APK for which newDeriveAppInfo returns null is left out of the list.
           var info= newDeriveAppInfo(installedApkFilePaths[i])
            //系统app、可调试的app及分身app不列出来
            if (info != null) {
                list.add(info)
            }
        }
        return list
    }




    /**
     * 检查权限，如权限没有通过，会申请权限
     */
     fun checkPermission(): Boolean {
        val perms = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        // Request code 1025 must match the code that onRequestPermissionsResult checks.
        val hasAllPermission: Boolean = PermissionUtil.applyPermissions(
            this,
            perms,
            1025
        )
        if (hasAllPermission) {
            // When the device already holds every permission, the code builds a result array of
            // PERMISSION_GRANTED, one entry per permission, and passes it on to the VM for the
            // same permissions.
            var grantResults = IntArray(perms.size)
            for (i in perms.indices) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED
            }
            //设置模拟器权限
            VMOSManagerUtils.setPermissionGrant(vmId!!, perms, grantResults)
        }

        return hasAllPermission
    }


    /**
     * 导出一个app
     */
     fun deriveApp(deriveAppInfo: DeriveAppInfo, localPath: String) {
        val vmSrcPath = deriveAppInfo.filePath
        Log.e(TAG, "deriveApp: vmSrcPath==$vmSrcPath")
        Log.e(TAG, "deriveApp: localPath==$localPath")
        var filePath = vmSrcPath
        // Paths containing "ot" are cut at the VM suffix, and the part after it is used. For vmId
        // 7 and "/a/ot07/data/app/x.apk", the split on "ot07" yields "/data/app/x.apk".
        if (vmSrcPath!!.contains("ot")) {
            val deriveAloneSpliteStr = getDeriveAloneSpliteStr(vmId!!)
            filePath =vmSrcPath.split(deriveAloneSpliteStr)[1]
        }

        // If the target file already exists, the copy is skipped and the app is recorded at once.
        // It still counts toward pendingDerives.
        if (File(localPath).exists()) {
            Log.e(TAG, "deriveApp: 本地已存在该文件")
            //如果本地存在该文件
            saveDeriveAppRecord(localPath, deriveAppInfo)
        } else {

            Log.e(TAG, "deriveApp: 本地不存在该文件")

            // The export runs on the IO dispatcher. The callback's currentPosition feeds the
            // progress dialog and is compared with 100.
            GlobalScope.launch(Dispatchers.IO) {
                val client = VMOSManagerUtils.findClient(vmId!!)
                client!!.exportFile(filePath, localPath) { currentPosition, totalSize, time ->
                    Log.e(TAG, "deriveApp: -->" + currentPosition)
                    ProgressDialogKit.setProgress(currentPosition)
                    // The record is saved only when progress reaches 100. The last save dismisses
                    // the dialog, opens the record page and finishes this page.
                    if (currentPosition == 100) {

                        saveDeriveAppRecord(localPath, deriveAppInfo)

                    }
                }
            }

        }


    }

    /**
     * 保存信息到本地
     */
     fun saveDeriveAppRecord(localPath: String, deriveAppInfo: DeriveAppInfo) {
        // Records live in one string, with entries like "<localPath>-vmoappname-<appName>" joined
        // by commas.
        val oldSaveStr = PreferenceUtils.getInstance(this).getString("derive_app_key", "")
        val newSaveStr = localPath + "-vmoappname-" + deriveAppInfo.appName
        if (oldSaveStr.isEmpty()) {
            PreferenceUtils.getInstance(this).setString("derive_app_key", newSaveStr)
        } else {

            // The check is a plain substring test, so an entry that is already present is not
            // appended again.
            if (oldSaveStr.contains(newSaveStr)) {
                ToastUtil.showLong(
                    this,
                    resources.getString(
                        R.string.already_derived
                    )+localPath
                )

            } else {
                ToastUtil.showLong(
                    this,
                    resources.getString(
                        R.string.already_derived
                    )+localPath
                )
                PreferenceUtils.getInstance(this)
                    .setString("derive_app_key", "$oldSaveStr,$newSaveStr")
            }
        }

        // Every caller except the one that brings the counter to zero returns here. With three
        // checked apps, only the third record goes on to the steps below.
        if (pendingDerives.decrementAndGet() > 0) {
            return
        }
        ProgressDialogKit.dismiss()
        //跳转到导出记录界面
        val intent = Intent(this, DeriveAppRecordActivity::class.java)
        intent.putExtra("vmId", vmId)
        startActivity(intent)
        finish()
    }


    //获取该模拟器的vm后缀
     fun getDeriveAloneSpliteStr(vmId: Int): String {
        var initStr = "ot"

        var idName = ""

        // Pads single digits to two places, so vmId 7 gives "ot07" and vmId 12 gives "ot12".
        idName = if (vmId < 10) {
            "0$vmId"
        } else {
            vmId.toString()
        }

        initStr += idName

        return initStr
    }


    /**
     * 请求权限接口返回
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1025) {
            //设置Client权限
            Log.e(TAG, "onRequestPermissionsResult: 权限申请完成")
            // The result is forwarded to the VM only when some permission was denied. If all were
            // granted, checkPermission passes the grant to the VM the next time it runs.
            if (!hasAllPermissionsGranted(grantResults)) {
                Log.e(TAG, "onRequestPermissionsResult: vmos设置权限")
                VMOSManagerUtils.setPermissionGrant(vmId!!, permissions, grantResults);
            }
        }
    }

    /**
     * An empty result array counts as all granted.
     */
    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }


    /**
     * 创建一个DeriveAppInfo
     */
     fun newDeriveAppInfo(apkFilePath: String):DeriveAppInfo?{
        var appInfo: DeriveAppInfo? = null

        // Reads package data from the APK archive without installing it. The result is null when
        // the file cannot be parsed.
        val pkgInfo = packageManager.getPackageArchiveInfo(apkFilePath, 0)
        if (pkgInfo != null){
            val isSystem = (pkgInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 1
            val isDebuggable = (pkgInfo.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            if (!isSystem && !isDebuggable) {
                //系统app和可调试的app不列出来
                val packageName = pkgInfo.packageName
                // Packages under "cn.telvavia.clone" are not listed, so null is returned for them as
                // well as for system, debuggable or unparseable APKs.
                if (packageName.startsWith("cn.telvavia.clone")) {
                    return appInfo
                }
                // Points the application info at the archive, so that loadLabel and loadIcon can
                // read the label and icon from that file.
                pkgInfo.applicationInfo.sourceDir = apkFilePath
                pkgInfo.applicationInfo.publicSourceDir = apkFilePath
                val appName = pkgInfo.applicationInfo.loadLabel(packageManager).toString()
                // Writes the icon to a local file and keeps that file's path in the record.
                val iconPath = FileUtils.saveDrawableToLocal(
                    this,
                    pkgInfo.applicationInfo.loadIcon(packageManager), appName
                )
                val file = File(apkFilePath)
                // New entries start with status STATUS_NOT_DERIVE, and the file size is read from
                // the APK on disk.
                appInfo = DeriveAppInfo(
                    appName,
                    apkFilePath,
                    file.length(),
                    pkgInfo.packageName,
                    pkgInfo.versionCode.toLong(),
                    pkgInfo.versionName,
                    iconPath,
                    DeriveAppInfo.STATUS_NOT_DERIVE,
                    false,
                    1
                )

            }
        }
        return appInfo
    }


    /**
     * The back key runs finishThisPage, and the event is then also passed on to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThisPage()
        }
        return super.onKeyDown(keyCode, event)
    }


     /**
      * vmRenderPageFrom comes from a preference keyed by this vmId.
      */
     fun finishThisPage() {
        //如果是从模拟器返回过来的，那么也需要放回模拟器页面
        if (vmRenderPageFrom) {
            val intent = Intent(this, VmRenderActivity::class.java)
            intent.putExtra("vmId", vmId)
            // REORDER_TO_FRONT brings an existing VmRenderActivity forward instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        }
        finish()
    }


    companion object {
        //进入到该界面的方法
         fun launcher (context: Context, vmId:Int){
            // Starts this page with the VM id that onAfterViews reads under the "vmId" key.
            val intent = Intent(context, ChoseVmFileActivity::class.java)
            intent.putExtra("vmId", vmId)
            context.startActivity(intent)
        }
    }
}
