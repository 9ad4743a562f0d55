/*
 * Lets the user pick things from the host device and import them into the virtual machine whose id
 * arrives in the "vmId" extra: installed apps, APK files, images, music, videos, other files, or
 * downloadable tools. Everything turns on currentTab (0 to 6). A tab click sets it and calls
 * choseTabChangeView, which resets the highlight and search text and then runs that tab's loader;
 * each loader puts a fresh adapter into the one shared recyclerView and switches the empty layout.
 * The search box and the bottom import button also branch on currentTab, so they always act on the
 * adapter the last loader installed. Apps and APKs go through ImportAppManager's queue started for
 * vmId, media and files go through the VM client's importFile with a progress dialog, and tools
 * are downloaded to a cache folder, remembered in preferences, then queued like apps.
 * finishThisPage closes the screen and, when it was opened from the render screen, brings that
 * screen back to the front.
 */
package cn.telvavia.app.activities.vm

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.telvavia.app.R
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.adapter.ImportApkGridAdapter
import cn.telvavia.app.activities.adapter.ImportAppGridAdapter
import cn.telvavia.app.activities.adapter.ImportFileGridAdapter
import cn.telvavia.app.activities.adapter.ImportImageGridAdapter
import cn.telvavia.app.activities.adapter.ImportMusicGridAdapter
import cn.telvavia.app.activities.adapter.ImportVideoGridAdapter
import cn.telvavia.app.activities.adapter.ToolsUnitAdapter
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityRealPhoneFileBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.ProgressDialogKit
import cn.telvavia.app.http.download.DownloadHttpClient
import cn.telvavia.app.httpok.HttpRequest
import cn.telvavia.app.httpok.OnHttpRequestCallBack
import cn.telvavia.app.ktx.getInstalledPackageNames
import cn.telvavia.app.manager.FileManager
import cn.telvavia.app.manager.ImportAppManager
import cn.telvavia.app.model.ImageBean
import cn.telvavia.app.model.ImportAppInfo
import cn.telvavia.app.model.ToolBean
import cn.telvavia.app.model.ToolsResult
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.viewmodels.ImportAppViewModel
import com.galtator.sdk.VMOSAppContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All setup runs in onAfterViews, the BaseActivity hook overridden below; the view binding comes
 * from inflateViewBinding.
 */
class RealPhoneFileActivity : BaseActivity<ActivityRealPhoneFileBinding>() {

    val TAG = "RealPhoneFileActivity"

    //当前0代表常用工具选项卡,1.已安装应用选项卡，2.apk选项卡,3.图片选项卡,4.音乐选项卡,5.视频选项卡,6.文件选项卡
    var currentTab = 1

    //当前实例化的VmId
    var vmId = -1

    /**
     * Adapter for tab 1; loadImportAppList builds a new instance on every reload, including each
     * search keystroke, and the import button reads the checked apps from whichever instance is
     * current.
     */
    var recyclerAdapter: ImportAppGridAdapter? = null

    /**
     * Created only when a tool list request succeeds with a non-empty list; while it is null,
     * typing in the search box on tab 0 does nothing.
     */
    private var toolsAdapter: ToolsUnitAdapter? = null

    /**
     * Coroutine loading tab 1; it is cancelled before each new load and on every tab change, so an
     * older load stops at its withContext switch and never installs its adapter after the user has
     * moved on.
     */
    private var installedAppJob: Job? = null

    /**
     * Full tool list from the last successful request; tab 0 search filters from it, and an empty
     * query restores it unchanged.
     */
    private var toolBeans: List<ToolBean>? = null

    /**
     * Adapter for tab 2, rebuilt on every initApk run, so it also changes with each search
     * keystroke on that tab.
     */
    var apkAdapter: ImportApkGridAdapter? = null

    /**
     * Adapters for tabs 3 to 6 are each replaced whenever their tab is opened, so checked items on
     * a tab are lost when the user leaves it and comes back.
     */
    private var imageAdapter: ImportImageGridAdapter? = null

    private var musicAdapter: ImportMusicGridAdapter? = null

    private var videoAdapter: ImportVideoGridAdapter? = null

    private var fileAdapter: ImportFileGridAdapter? = null

    //是否是从虚拟机渲染界面跳转过来
    private var vmRenderPageFrom = false

    /**
     * 穿透设置
     */
    private var isPenetration = false

    /**
     * Supplies the installed-app list, the APK scan and the merge and search step used by tabs 1
     * and 2.
     */
    private val viewModel by viewModels<ImportAppViewModel>()

    /**
     * 动画移除的动画时间
     */
    val ITEM_REMOVE_DURATION = 100L

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityRealPhoneFileBinding {
        return ActivityRealPhoneFileBinding.inflate(inflater)
    }

    /**
     * Reads the extras and the per-VM preferences, opens the starting tab, then wires the tab
     * buttons, the search box and the import button.
     */
    override fun onAfterViews() {

        // A missing extra gives -1, and every later lookup by vmId then uses -1.
        vmId = intent.getIntExtra("vmId", -1)
        val type = intent.getIntExtra("type", -1)
        // The preference keys include the vm id, so for vmId 3 this reads "vm_render_page_3"; that
        // flag decides whether finishThisPage returns to the render screen.
        vmRenderPageFrom =
            PreferenceUtils.getInstance(this@RealPhoneFileActivity).getBoolean("vm_render_page_$vmId", false)
        isPenetration =
            PreferenceUtils.getInstance(this@RealPhoneFileActivity)
                .getBoolean("current_penetration_vm_show_$vmId", false)

        // A missing "type" (-1) opens tab 1, and any other value is used as it is: launch(context,
        // vmId, 3) opens images. A value outside 0 to 6 matches no branch in choseTabChangeView,
        // so every tab stays grey and nothing loads.
        currentTab = if (type == -1) {
            1
        } else {
            type
        }

        // This runs before the text watcher is added, so the etSearch.setText("") inside
        // choseTabChangeView does not reach the search handler on this first call.
        choseTabChangeView()

        // The tools tab is only shown to VIP users, and its click handler checks the permission
        // again before switching.
        if (DataUtils.hasVIPPermission(this@RealPhoneFileActivity)) {
            binding.tabCommonTools.visibility = View.VISIBLE
        } else {
            binding.tabCommonTools.visibility = View.GONE
        }
        // The import label depends on the ROM's ABI support: 64 and 32 gives the combined label,
        // 64 only or 32 only gives the matching label, and neither gives other_import. The !!
        // makes known VM info for vmId a precondition for opening this screen.
        val romInfo = VMOSManagerUtils.getVmosInfoById(vmId)?.romInfo
        if (romInfo!!.isSupport64bit) {
            if (romInfo!!.isSupport32bit) {
                binding.tvCopyToVm.setText(resources.getString(R.string.import_32_and_64_bits))
            } else {
                binding.tvCopyToVm.setText(resources.getString(R.string.import_64_bits))
            }
        } else {
            if (romInfo!!.isSupport32bit) {
                binding.tvCopyToVm.setText(resources.getString(R.string.import_32_bits))
            } else {
                binding.tvCopyToVm.setText(resources.getString(R.string.other_import))
            }
        }

        // The on-screen back button leaves through the same path as the hardware back key.
        binding.flBack.setOnClickListener {
            finishThisPage()
        }

        // Clicking the tab already shown does not reload it but still refreshes the label below.
        // Without VIP a dialog is shown instead, and the tab does not change.
        binding.tabCommonTools.setOnClickListener {
            if (currentTab != 0) {
                if (DataUtils.hasVIPPermission(this@RealPhoneFileActivity)) {
                    currentTab = 0
                    choseTabChangeView()
                } else {
                    // The negative button only dismisses the dialog; the positive button opens the
                    // VIP screen for the same vm id.
                    AlertDialogKit.Builder(this@RealPhoneFileActivity)
                        .setTitle(resources.getString(R.string.open_vip))
                        .setMessage(resources.getString(R.string.need_vip_permission))
                        .setNegativeButton(
                            getString(R.string.btn_negative_button),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(p0: DialogInterface, p1: Int) {
                                    p0.dismiss()
                                }
                            })
                        .setPositiveButton(
                            getString(R.string.btn_positive_button),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(p0: DialogInterface, p1: Int) {
                                    VipActivity.launch(this@RealPhoneFileActivity, vmId)
                                    p0.dismiss()
                                }
                            })
                        .create()
                        .show()
                    // Returns from this click lambda only, which skips the label refresh so the
                    // label stays as the previous tab left it.
                    return@setOnClickListener
                }

            }
            // The ABI label is set again here because tabs 3 to 6 replace it with the generic
            // to_import text.
            val romInfo = VMOSManagerUtils.getVmosInfoById(vmId)?.romInfo
            if (romInfo!!.isSupport64bit) {
                if (romInfo.isSupport32bit) {
                    binding.tvCopyToVm.setText(resources.getString(R.string.import_32_and_64_bits))
                } else {
                    binding.tvCopyToVm.setText(resources.getString(R.string.import_64_bits))
                }
            } else {
                if (romInfo.isSupport32bit) {
                    binding.tvCopyToVm.setText(resources.getString(R.string.import_32_bits))
                } else {
                    binding.tvCopyToVm.setText(resources.getString(R.string.other_import))
                }
            }
        }

        // Same pattern for tab 1: reload only on an actual change, then restore the ABI-based
        // label.
        binding.tabInstalledApp.setOnClickListener {
            if (currentTab != 1) {
                currentTab = 1
                choseTabChangeView()
            }
            val romInfo = VMOSManagerUtils.getVmosInfoById(vmId)?.romInfo
            if (romInfo!!.isSupport64bit) {
                if (romInfo.isSupport32bit) {
                    binding.tvCopyToVm.setText(resources.getString(R.string.import_32_and_64_bits))
                } else {
                    binding.tvCopyToVm.setText(resources.getString(R.string.import_64_bits))
                }
            } else {
                if (romInfo.isSupport32bit) {
                    binding.tvCopyToVm.setText(resources.getString(R.string.import_32_bits))
                } else {
                    binding.tvCopyToVm.setText(resources.getString(R.string.other_import))
                }
            }
        }

        // Tab 2 lists APK files, so it uses the same ABI-based label as the installed-app tab.
        binding.tabApp.setOnClickListener {
            if (currentTab != 2) {
                currentTab = 2
                choseTabChangeView()
            }

            val romInfo = VMOSManagerUtils.getVmosInfoById(vmId)?.romInfo
            if (romInfo!!.isSupport64bit) {
                if (romInfo.isSupport32bit) {
                    binding.tvCopyToVm.setText(resources.getString(R.string.import_32_and_64_bits))
                } else {
                    binding.tvCopyToVm.setText(resources.getString(R.string.import_64_bits))
                }
            } else {
                if (romInfo.isSupport32bit) {
                    binding.tvCopyToVm.setText(resources.getString(R.string.import_32_bits))
                } else {
                    binding.tvCopyToVm.setText(resources.getString(R.string.other_import))
                }
            }
        }

        // Media and file tabs (3 to 6) use the generic import label, because ABI support does not
        // apply to plain files.
        binding.tabImg.setOnClickListener {
            if (currentTab != 3) {
                currentTab = 3
                choseTabChangeView()
            }

            binding.tvCopyToVm.setText(resources.getString(R.string.to_import))

        }

        // Music tab, handled the same way as images.
        binding.tabMusic.setOnClickListener {
            if (currentTab != 4) {
                currentTab = 4
                choseTabChangeView()
            }
            binding.tvCopyToVm.setText(resources.getString(R.string.to_import))

        }

        // Video tab, handled the same way as images.
        binding.tabVideo.setOnClickListener {
            if (currentTab != 5) {
                currentTab = 5
                choseTabChangeView()
            }
            binding.tvCopyToVm.setText(resources.getString(R.string.to_import))
        }

        // File tab, handled the same way as images.
        binding.tabFile.setOnClickListener {
            if (currentTab != 6) {
                currentTab = 6
                choseTabChangeView()
            }
            binding.tvCopyToVm.setText(resources.getString(R.string.to_import))
        }

        // Only tabs 0 to 2 react to typing; tabs 3 to 6 hide searchLayout, so the search box is
        // not reachable there.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The word is read back from etSearch rather than from s, and every change triggers a
            // full reload or filter for the current tab.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //应用程序搜索
                val word = binding.etSearch.text.toString()
                when (currentTab) {
                    0 -> {
                        //界面搜索
                        if (toolBeans != null && toolBeans!!.size > 0 && toolsAdapter != null) {
                            // An empty query is handled by the else branch, which shows the full
                            // list again.
                            if (!TextUtils.isEmpty(word)) {
                                //属性过滤
                                val filterToolBeans = ArrayList<ToolBean>()
                                if (toolBeans != null) {
                                    for (toolBean in toolBeans!!) {
                                        // String.contains here is a case-sensitive substring
                                        // match, so the query "ab" matches "Tab" but not "AB".
                                        if (toolBean!!.name.contains(word)) {
                                            filterToolBeans.add(toolBean)
                                        }
                                    }
                                }

                                // The local and installed flags are recomputed for each match,
                                // because a download may have saved a path since the list was last
                                // drawn.
                                for (toolBean in filterToolBeans) {
                                    val localPath = PreferenceUtils.getInstance(
                                        this@RealPhoneFileActivity
                                    )
                                        .getString("${toolBean!!.name}_tools_local_path", null)
                                    // isLocal follows the saved preference path exactly. isInstall
                                    // is only recomputed when a path exists, so otherwise it keeps
                                    // its previous value.
                                    toolBean!!.isLocal = localPath != null
                                    if (localPath != null) {
                                        // isInstallApp parses the saved APK and compares its
                                        // package against the VM's package list, once per matching
                                        // tool on every keystroke.
                                        toolBean!!.isInstall = isInstallApp(localPath)
                                    }
                                }
                                toolsAdapter!!.setData(filterToolBeans)
                            } else {
                                // With an empty query every tool's flags are refreshed and the
                                // full list is given back to the adapter.
                                for (toolBean in this@RealPhoneFileActivity.toolBeans!!) {
                                    val localPath = PreferenceUtils.getInstance(
                                        this@RealPhoneFileActivity
                                    )
                                        .getString("${toolBean!!.name}_tools_local_path", null)
                                    toolBean!!.isLocal = localPath != null
                                    if (localPath != null) {
                                        toolBean!!.isInstall = isInstallApp(localPath)
                                    }

                                }
                                toolsAdapter!!.setData(this@RealPhoneFileActivity.toolBeans!!)
                            }

                        }
                    }

                    // Each keystroke restarts the tab 1 load; loadInstalledAppList cancels the
                    // previous job first, so only the newest query reaches the screen.
                    1 -> {
                        //已安装应用的搜索
                        Log.e(TAG, "onTextChanged: $word")
                        loadInstalledAppList(word, vmId)
                    }

                    // Each keystroke starts a separate APK scan coroutine, and whichever finishes
                    // last installs its adapter.
                    2 -> {
                        initApk(word)
                    }
                }


            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // The import action depends on the tab. Tab 0 has no branch because its bottom bar is
        // hidden and tools are installed from their own row buttons.
        binding.tvCopyToVm.setOnClickListener {
            when (currentTab) {
                1 -> {
                    // The checked apps are copied into a mutable list, so rejected apps can be
                    // removed without changing the adapter's own list.
                    val checkedApps = recyclerAdapter!!.getCheckedApps().toMutableList()
                    // With nothing checked the user only sees a toast and the screen stays open.
                    if (checkedApps.isEmpty()) {
                        ToastUtil.showShort(
                            this@RealPhoneFileActivity,
                            resources.getString(R.string.no_import_file)
                        )
                    } else {

                        // Collects apps whose minimum SDK is above the VM's Android SDK level;
                        // each one gets a toast naming the app, its minimum SDK and the vm id.
                        val notSupportInVersionApps = ArrayList<ImportAppInfo>()

                        for (app in checkedApps) {
                            val vmosInfo = VMOSManagerUtils.getVmosInfoById(vmId)!!
                            val sdkInt = vmosInfo.romInfo.androidVersion.sdkInt

                            // The check only runs on hosts at API 24 or higher, where
                            // ApplicationInfo.minSdkVersion exists; on older hosts every checked
                            // app passes. On 24 or higher each app must carry a minSdkVersion,
                            // because of the !!. Example: an app with minimum 30 and a VM at
                            // sdkInt 28 is rejected.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (app.minSdkVersion!! > sdkInt) {
                                    ToastUtil.showShort(
                                        this@RealPhoneFileActivity, "${app.appName}${
                                            resources.getString(
                                                R.string.new_version_support
                                            )
                                        }${app.minSdkVersion}，${
                                            resources.getString(
                                                R.string.not_install_to
                                            )
                                        }${vmId}${resources.getString(R.string.in_vm)}"
                                    )
                                    notSupportInVersionApps.add(app)
                                }
                            }
                        }

                        // Rejected apps are removed from the copy. If all of them were rejected,
                        // an empty list is still queued and the page still closes.
                        if (notSupportInVersionApps.isNotEmpty()) {
                            for (app in notSupportInVersionApps) {
                                checkedApps.remove(app)
                            }
                        }
                        //将安装队列添加到队列中
                        Log.e(TAG, "onAfterViews--->安装队列的vmId: $vmId")
                        // The queue is filled before startSingletonQueue runs for this vm id, so
                        // the started run already sees these apps.
                        ImportAppManager.addToQueue(checkedApps)

                        ImportAppManager.startSingletonQueue(vmId)

                        // The checks are cleared before leaving, so the adapter holds no stale
                        // selection if it is shown again.
                        recyclerAdapter!!.resetCheckedApps()
                        finishThisPage()
                    }
                }

                // APK files go through the same minimum-SDK filter and the same queue as installed
                // apps.
                2 -> {
                    val checkedApps = apkAdapter!!.getCheckedApps().toMutableList()
                    if (checkedApps.isEmpty()) {
                        ToastUtil.showShort(
                            this@RealPhoneFileActivity,
                            resources.getString(R.string.no_import_file)
                        )
                    } else {

                        val notSupportInVersionApps = ArrayList<ImportAppInfo>()

                        for (app in checkedApps) {
                            val vmosInfo = VMOSManagerUtils.getVmosInfoById(vmId)!!
                            val sdkInt = vmosInfo.romInfo.androidVersion.sdkInt

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (app.minSdkVersion!! > sdkInt) {
                                    ToastUtil.showShort(
                                        this@RealPhoneFileActivity, "${app.appName}${
                                            resources.getString(
                                                R.string.new_version_support
                                            )
                                        }${app.minSdkVersion}，${
                                            resources.getString(
                                                R.string.not_install_to
                                            )
                                        }${vmId}${resources.getString(R.string.in_vm)}"
                                    )
                                    notSupportInVersionApps.add(app)
                                }
                            }
                        }

                        if (notSupportInVersionApps.isNotEmpty()) {
                            for (app in notSupportInVersionApps) {
                                checkedApps.remove(app)
                            }
                        }
                        ImportAppManager.addToQueue(checkedApps)

                        ImportAppManager.startSingletonQueue(vmId)

                        apkAdapter!!.resetCheckedApps()

                        finishThisPage()
                    }
                }

                // Each selected file is imported by its own importFile call with a 1-based index
                // and the total. For 3 images the indices are 1, 2 and 3, and only the call with
                // index 3 can close the page when its copy completes.
                3 -> {
                    val checkedApps = imageAdapter!!.getCheckedApps()
                    if (checkedApps.isEmpty()) {
                        ToastUtil.showShort(
                            this@RealPhoneFileActivity,
                            resources.getString(R.string.no_import_file)
                        )
                    } else {
                        Log.e(TAG, "onAfterViews:---已选择的图片--> $checkedApps")
                        for ((index, imageBean) in checkedApps.withIndex()) {
                            importFile(imageBean!!.path, index + 1, checkedApps.size)
                        }
                        // importFile only starts a background copy and returns, so the checks are
                        // cleared right away, before any copy has finished.
                        imageAdapter!!.resetCheckedApps()
                    }
                }

                4 -> {
                    val checkedApps = musicAdapter!!.getCheckedApps()
                    if (checkedApps.isEmpty()) {
                        ToastUtil.showShort(
                            this@RealPhoneFileActivity,
                            resources.getString(R.string.no_import_file)
                        )
                    } else {
                        Log.e(TAG, "onAfterViews:---已选择的音乐--> $checkedApps")
                        //上传
                        for ((index, music) in checkedApps.withIndex()) {
                            importFile(music!!.path, index + 1, checkedApps.size)
                        }
                        musicAdapter!!.resetCheckedApps()
                    }
                }

                5 -> {
                    // Video entries have a nullable path, which the loop below requires to be
                    // present.
                    val checkedApps = videoAdapter!!.checkedApps
                    if (checkedApps.isEmpty()) {
                        ToastUtil.showShort(
                            this@RealPhoneFileActivity,
                            resources.getString(R.string.no_import_file)
                        )
                    } else {
                        Log.e(TAG, "onAfterViews:---已选择的视频--> $checkedApps")
                        for ((index, videoInfo) in checkedApps.withIndex()) {
                            importFile(videoInfo!!.path!!, index + 1, checkedApps.size)
                        }
                        videoAdapter!!.resetCheckedApps()
                    }
                }

                // Files use the same per-item import and reset as the media tabs.
                6 -> {
                    val checkedApps = fileAdapter!!.getCheckedApps()
                    if (checkedApps.isEmpty()) {
                        ToastUtil.showShort(
                            this@RealPhoneFileActivity,
                            resources.getString(R.string.no_import_file)
                        )
                    } else {
                        Log.e(TAG, "onAfterViews:---已选择的文件--> $checkedApps")
                        for ((index, file) in checkedApps.withIndex()) {
                            importFile(file.path, index + 1, checkedApps.size)
                        }
                        fileAdapter!!.resetCheckedApps()
                    }
                }
            }
        }

    }

    /**
     * Cancels any tab 1 load, greys every tab and clears the search box, then highlights and loads
     * the tab in currentTab. Callers must set currentTab first, because the search watcher also
     * reads it when the box is cleared.
     */
    fun choseTabChangeView() {
        installedAppJob?.cancel()
        binding.tabCommonTools.setTextColor(resources.getColor(R.color.txt_333))
        binding.tabInstalledApp.setTextColor(resources.getColor(R.color.txt_333))
        binding.tabApp.setTextColor(resources.getColor(R.color.txt_333))
        binding.tabImg.setTextColor(resources.getColor(R.color.txt_333))
        binding.tabMusic.setTextColor(resources.getColor(R.color.txt_333))
        binding.tabVideo.setTextColor(resources.getColor(R.color.txt_333))
        binding.tabFile.setTextColor(resources.getColor(R.color.txt_333))
        binding.etSearch.setText("")
        when (currentTab) {
            0 -> {
                // The tools tab hides the bottom import bar; each tool row carries its own
                // download or install button.
                binding.llBottomBtn.visibility = View.GONE
                binding.tabCommonTools.setTextColor(resources.getColor(R.color.txt_16c))
                Log.e(TAG, "choseTabChangeView: 常用工具---暂无内容")
                getToolsList()
            }

            1 -> {
                binding.llBottomBtn.visibility = View.VISIBLE
                binding.tabInstalledApp.setTextColor(resources.getColor(R.color.txt_16c))
                initInstalledApp()
            }

            2 -> {
                binding.llBottomBtn.visibility = View.VISIBLE
                binding.tabApp.setTextColor(resources.getColor(R.color.txt_16c))
                // initApk starts its own coroutine, so this launch returns almost at once.
                lifecycleScope.launch {
                    initApk("")
                }
            }

            3 -> {
                binding.llBottomBtn.visibility = View.VISIBLE
                binding.tabImg.setTextColor(resources.getColor(R.color.txt_16c))
                initImage()
            }

            4 -> {
                binding.llBottomBtn.visibility = View.VISIBLE
                binding.tabMusic.setTextColor(resources.getColor(R.color.txt_16c))
                initMusic()
            }

            5 -> {
                binding.llBottomBtn.visibility = View.VISIBLE
                binding.tabVideo.setTextColor(resources.getColor(R.color.txt_16c))
                initVideo()
            }

            6 -> {
                binding.llBottomBtn.visibility = View.VISIBLE
                binding.tabFile.setTextColor(resources.getColor(R.color.txt_16c))
                initAllFile()
            }

        }

    }

    /**
     * 初始化已安装应用列表
     */
    fun initInstalledApp() {
        // The first load uses an empty search word, so nothing is filtered by name.
        loadInstalledAppList("", vmId)
    }


    /**
     * 获取已安装应用列表
     */
    private fun loadInstalledAppList(searchWord: String, vmId: Int) {
        // Cancelling before relaunching keeps at most one tab 1 load alive, so rapid typing cannot
        // end with an older result on screen.
        installedAppJob?.cancel()
        // Runs on the IO dispatcher because it lists host apps and queries the VM;
        // loadImportAppList switches back to Main for the views.
        installedAppJob = lifecycleScope.launch(Dispatchers.IO) {
            val installedApps = viewModel.getInstalledApps(this@RealPhoneFileActivity)
            loadImportAppList(installedApps, searchWord, vmId)

        }
    }

    /**
     * 合并列表，并过滤已安装系统中的应用
     */
    private suspend fun loadImportAppList(srcApps: List<ImportAppInfo>, searchWord: String, vmId: Int) {
        // 已安装应用
        val alreadyInstallApps =
            VMOSManagerUtils.findClient(vmId)?.let {
                // If no client exists for vmId the list is empty, so no app is treated as already
                // installed in the VM.
                it.getInstalledPackageNames(packageManager)
            } ?: emptyList()

        val vmosInfo = VMOSManagerUtils.getVmosInfoById(vmId)
        // The ROM info must exist here as well, or the !! throws inside the coroutine.
        val romInfo = vmosInfo?.romInfo!!
        // The loops below iterate srcApps while removing from this copy, which avoids changing the
        // list being iterated.
        val filterApps = srcApps.toMutableList()
        // ABI filter: a 64-bit-only ROM drops apps that only support arm32, and a 32-bit-only ROM
        // drops apps that only support arm64. A ROM with both, or neither, keeps every app.
        if (romInfo.isSupport64bit) {
            if (!romInfo.isSupport32bit) {
                srcApps.forEach { app ->
                    Log.e(TAG, "loadImportAppList: ${app.abi}")
                    if (app.isOnlySupportArm32 && !app.isOnlySupportArm64) {
                        //只支持32位
                        filterApps.remove(app)
                    }
                }
            }
        } else {
            if (romInfo.isSupport32bit) {
                srcApps.forEach { app ->
                    if (app.isOnlySupportArm64 && !app.isOnlySupportArm32) {
                        //只支持64位
                        filterApps.remove(app)
                    }
                }
            }
        }

        // The view model combines the filtered host apps with the VM's package names and the
        // search word; the result is exactly what the grid shows.
        val mergeImportApps =
            viewModel.mergeImportApps(filterApps, alreadyInstallApps, searchWord, vmId)

        // The views can only be changed on the main thread, so the result is applied there.
        withContext(Dispatchers.Main) {
            if (mergeImportApps.isNotEmpty()) {
                // The layout manager and animator are set again on every load, because the tools
                // tab replaces them with a LinearLayoutManager.
                binding.recyclerView.layoutManager = GridLayoutManager(this@RealPhoneFileActivity, 4)
                binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
                    // Removal animations run for ITEM_REMOVE_DURATION, 100 ms.
                    this@apply.removeDuration = ITEM_REMOVE_DURATION
                }
                recyclerAdapter = ImportAppGridAdapter(mergeImportApps)
                binding.recyclerView.adapter = recyclerAdapter
                binding.recyclerView.visibility = View.VISIBLE
                binding.searchLayout.visibility = View.VISIBLE
                binding.tvCopyToVm.visibility = View.VISIBLE
                binding.emptyLayout.visibility = View.GONE
            } else {
                binding.recyclerView.visibility = View.GONE
                binding.searchLayout.visibility = View.VISIBLE
                binding.tvCopyToVm.visibility = View.GONE
                binding.emptyLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unlike tab 1, the APK list gets no ABI filtering and is not tracked in installedAppJob; it
     * runs in lifecycleScope, so it stops when the activity is destroyed.
     */
    private fun initApk(searchWord: String) {
        lifecycleScope.launch {
            val apkFiles = viewModel.getExternalApkInfos(this@RealPhoneFileActivity)
            // The VM package list is passed to mergeImportApps, which also gets the search word.
            val alreadyInstallApps = VMOSManagerUtils.findClient(vmId)?.let {
                it.getInstalledPackageNames(packageManager)
            } ?: emptyList()
            //过滤掉已经安装了的apk
            Log.e(TAG, "initImage: 本地安装包---》$apkFiles")

            val mergeImportApps =
                viewModel.mergeImportApps(apkFiles, alreadyInstallApps, searchWord, vmId)

            Log.e(TAG, "initApk: $mergeImportApps")

            // Views are updated on Main, which gives the same visibility rules as tab 1.
            withContext(Dispatchers.Main) {
                if (mergeImportApps.isNotEmpty()) {
                    binding.recyclerView.layoutManager = GridLayoutManager(this@RealPhoneFileActivity, 4)
                    binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
                        this@apply.removeDuration = ITEM_REMOVE_DURATION
                    }
                    apkAdapter = ImportApkGridAdapter(mergeImportApps)
                    binding.recyclerView.adapter = apkAdapter
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.searchLayout.visibility = View.VISIBLE
                    binding.tvCopyToVm.visibility = View.VISIBLE
                    binding.emptyLayout.visibility = View.GONE
                } else {
                    binding.recyclerView.visibility = View.GONE
                    binding.searchLayout.visibility = View.VISIBLE
                    binding.tvCopyToVm.visibility = View.GONE
                    binding.emptyLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 初始化本地图片列表
     */
    fun initImage() {
        // Images are gathered folder by folder from FileManager on the calling thread, which here
        // is the main thread of the tab switch.
        val currentImageList = ArrayList<ImageBean>()
        currentImageList.clear()
        // If FileManager reports no image folders, the list stays empty and the empty layout is
        // shown.
        FileManager.getInstance(this)!!.imageFolders?.forEach { items ->
            //取出图片文件夹内的所有图片
            val listByDir = FileManager.getImgListByDir(items.dir)
            listByDir?.forEach {
                // Every image starts unchecked; the flag is changed later through the adapter's
                // click listener.
                currentImageList.add(ImageBean(it!!, false))
            }
        }

        Log.e(TAG, "initImage: 本地图片---》$currentImageList")

        if (currentImageList.isNotEmpty()) {
            binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
            binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
                this@apply.removeDuration = ITEM_REMOVE_DURATION
            }
            imageAdapter = ImportImageGridAdapter(currentImageList)
            // Item clicks are routed through ImageToggleListener, which is given this adapter
            // instance.
            imageAdapter!!.setOnItemClickListener(ImageToggleListener(imageAdapter!!))
            binding.recyclerView.adapter = imageAdapter
            binding.recyclerView.visibility = View.VISIBLE
            // The search bar is hidden for media and file tabs, since their lists are not
            // filtered.
            binding.searchLayout.visibility = View.GONE
            binding.tvCopyToVm.visibility = View.VISIBLE
            binding.emptyLayout.visibility = View.GONE
        } else {
            binding.searchLayout.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            binding.tvCopyToVm.visibility = View.GONE
            binding.emptyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 初始化本地音乐列表
     */
    fun initMusic() {
        // A null or empty music list shows the empty layout.
        val list = FileManager.getInstance(this)!!.musics
        Log.e(TAG, "initImage: 本地音乐---》$list")
        if (list != null && list.isNotEmpty()) {
            binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
            binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
                this@apply.removeDuration =
                    ITEM_REMOVE_DURATION
            }
            musicAdapter = ImportMusicGridAdapter(list)
            // Tapping an item toggles its checked state, which is what getCheckedApps reads later.
            musicAdapter!!.setOnItemClickListener { _, _, position -> musicAdapter!!.toggleCheckedItem(position) }
            binding.recyclerView.adapter = musicAdapter
            binding.recyclerView.visibility = View.VISIBLE
            binding.searchLayout.visibility = View.GONE
            binding.tvCopyToVm.visibility = View.VISIBLE
            binding.emptyLayout.visibility = View.GONE
        } else {
            binding.searchLayout.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            binding.tvCopyToVm.visibility = View.GONE
            binding.emptyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 初始化本地视频文件列表
     */
    fun initVideo() {
        // Videos follow the same rules as music: null or empty shows the empty layout.
        val list = FileManager.getInstance(this)!!.videos
        Log.e(TAG, "initImage: 本地视频---》$list")
        if (list != null && list.isNotEmpty()) {
            binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
            binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
                this@apply.removeDuration =
                    ITEM_REMOVE_DURATION
            }
            videoAdapter = ImportVideoGridAdapter(list)
            // Tapping toggles the item, just as for music.
            videoAdapter!!.setOnItemClickListener { _, _, position -> videoAdapter!!.toggleCheckedItem(position) }
            binding.recyclerView.adapter = videoAdapter
            binding.recyclerView.visibility = View.VISIBLE
            binding.tvCopyToVm.visibility = View.VISIBLE
            binding.emptyLayout.visibility = View.GONE
            binding.searchLayout.visibility = View.GONE
        } else {
            binding.searchLayout.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            binding.tvCopyToVm.visibility = View.GONE
            binding.emptyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 初始化文件列表
     */
    fun initAllFile() {
        // The list must be non-null here, because of the !! below; an empty list shows the empty
        // layout.
        val list = FileManager.getInstance(this)!!.allFiles
        Log.e(TAG, "initImage: 本地文件---》$list")
        if (list!!.isNotEmpty()) {
            // Files use five columns, where the other grids use four.
            binding.recyclerView.layoutManager = GridLayoutManager(this, 5)
            binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
                this@apply.removeDuration =
                    ITEM_REMOVE_DURATION
            }
            fileAdapter = ImportFileGridAdapter(list)
            // Item clicks go through AllFileToggleListener, which is given this adapter instance.
            fileAdapter!!.setOnItemClickListener(AllFileToggleListener(fileAdapter!!))
            binding.recyclerView.adapter = fileAdapter
            binding.recyclerView.visibility = View.VISIBLE
            binding.searchLayout.visibility = View.GONE
            binding.tvCopyToVm.visibility = View.VISIBLE
            binding.emptyLayout.visibility = View.GONE
        } else {
            binding.searchLayout.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            binding.tvCopyToVm.visibility = View.GONE
            binding.emptyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 文件导入
     */
    fun importFile(
        path: String,
        currentIndex: Int,
        totalNum: Int
    ) {
        // Each call shows the dialog, so in a batch every file calls show, and progress from all
        // running copies goes through the same ProgressDialogKit calls.
        ProgressDialogKit.show(
            this@RealPhoneFileActivity,
            resources.getString(R.string.importing_please_wait)
        )
        // The copy runs in GlobalScope on IO, so it is not tied to this activity and keeps running
        // after the page closes.
        GlobalScope.launch(Dispatchers.IO) {
            // The same path string is passed twice, and the toast below reports that path as the
            // save location. The VM client for vmId must exist, because of the !!.
            VMOSManagerUtils.findClient(vmId)!!.importFile(
                path,
                path
            ) { progress, currentBytes, totalBytes ->
                Log.e(TAG, "importFile: $progress")
                Log.e(TAG, "importFile: currentBytes = $currentBytes --> totalBytes = $totalBytes")
                // Progress arrives from the copy's thread, so dialog and toast work is posted
                // through mHandler.
                mHandler.post {
                    ProgressDialogKit.setProgress(progress)
                    // Completion is detected when currentBytes equals totalBytes. A file reporting
                    // 0 of 0 bytes counts as complete on its first callback.
                    if (currentBytes == totalBytes) {
                        // Here run is Kotlin's scope function, not Handler posting, so the toast
                        // is shown directly inside the block that was already posted.
                        mHandler.run {
                            ToastUtil.showShort(
                                this@RealPhoneFileActivity,
                                "${resources.getString(R.string.file_save_to)}$path"
                            )
                        }
                        ProgressDialogKit.dismiss()
                        // Only the call holding the last index ends the flow. If file 3 of 3
                        // finishes before files 1 and 2, the page closes while they keep copying
                        // in GlobalScope.
                        if (currentIndex == totalNum) {
                            if (currentTab == 2) {
                                lifecycleScope.launch {
                                    initApk("")
                                }
                            } else {
                                finishThisPage()
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 获取工具列表
     */
    fun getToolsList() {
        // Requests the tool list from the server; all view changes on success go through mHandler,
        // and a failure only logs and shows a toast.
        HttpRequest.getRequest()
            .toolsList(ToolsResult::class.java, object : OnHttpRequestCallBack<ToolsResult?> {
                override fun onHttpResponse(obj: ToolsResult?) {
                    // The response object must be non-null, because of the !!; only its data field
                    // is kept.
                    toolBeans = obj!!.data
                    if (toolBeans != null) {
                        Log.e(TAG, "onHttpResponse: ${toolBeans.toString()}")
                        mHandler.post {
                            if (toolBeans!!.isNotEmpty()) {
                                // Before display, each tool is marked local if a download path is
                                // saved for it, and installed if that APK's package is already in
                                // the VM.
                                for (toolBean in toolBeans!!) {
                                    val localPath =
                                        PreferenceUtils.getInstance(this@RealPhoneFileActivity)
                                            .getString("${toolBean!!.name}_tools_local_path", null)
                                    toolBean.isLocal = localPath != null
                                    if (localPath != null) {
                                        toolBean.isInstall = isInstallApp(localPath)
                                    }
                                }
                                // A vertical list replaces the grid used by the other tabs, and
                                // this tab's own layout manager and animator are set here.
                                binding.recyclerView.setHasFixedSize(false)
                                binding.recyclerView.layoutManager =
                                    LinearLayoutManager(this@RealPhoneFileActivity)
                                binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
                                    this@apply.removeDuration =
                                        ITEM_REMOVE_DURATION
                                }
                                // A new adapter is built on every fetch and given the vm id.
                                toolsAdapter = ToolsUnitAdapter(
                                    this@RealPhoneFileActivity,
                                    vmId
                                )
                                toolsAdapter!!.setOnItemClickListener(
                                    object : ToolsUnitAdapter.OnItemClickListener {
                                        override fun onItemClick(position: Int) {
                                        }

                                        // The row button installs a tool that was already
                                        // downloaded and downloads the rest first; downloadTools
                                        // installs once the download succeeds.
                                        override fun onBtnClick(toolBean: ToolBean, type: Int) {
                                            // 已下载过的工具直接安装，否则先下载
                                            if (toolBean.isLocal) {
                                                installTools(toolBean)
                                            } else {
                                                // The download runs in lifecycleScope, so it is
                                                // cancelled if the activity is destroyed.
                                                lifecycleScope.launch {
                                                    downloadTools(toolBean)
                                                }
                                            }
                                        }
                                    }
                                )
                                binding.recyclerView.adapter = toolsAdapter
                                // The data is set after the adapter is attached; searching later
                                // replaces it through the same setData call.
                                toolsAdapter!!.setData(toolBeans!!)
                                binding.recyclerView.visibility = View.VISIBLE
                                binding.searchLayout.visibility = View.VISIBLE
                                binding.llBottomBtn.visibility = View.GONE
                                binding.emptyLayout.visibility = View.GONE
                            } else {
                                binding.recyclerView.visibility = View.GONE
                                binding.llBottomBtn.visibility = View.GONE
                                binding.searchLayout.visibility = View.VISIBLE
                                binding.emptyLayout.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // A response without data shows the empty state and keeps the search bar.
                        binding.recyclerView.visibility = View.GONE
                        binding.llBottomBtn.visibility = View.GONE
                        binding.searchLayout.visibility = View.VISIBLE
                        binding.emptyLayout.visibility = View.VISIBLE
                    }
                }

                // Errors only log and show a toast, and the list views are left as they were.
                override fun onHttpError(errorCode: String?, errorMsg: String?) {
                    Log.e(TAG, "onHttpError: $errorCode---$errorMsg")
                    ToastUtil.showShort(this@RealPhoneFileActivity, errorMsg)
                }

                override fun onHttpComplete() {
                    Log.e(TAG, "onHttpComplete: ")
                }
            })
    }

    /**
     * Builds the download target as tools/<name>.apk under the external cache, or under the
     * internal cache when external storage is unavailable. Slashes and backslashes become
     * underscores, so "a/b" gives "a_b.apk", and two tools with the same name share one file.
     */
    fun makeToolFile(name: String): File {
        val toolsDir =
            File(VMOSAppContext.getContext().externalCacheDir ?: VMOSAppContext.getContext().cacheDir, "tools")

        // The tools folder is created on first use; mkdirs also creates any missing parent
        // folders.
        if (!toolsDir.exists()) {
            toolsDir.mkdirs()
        }

        val fileName = name.replace('/', '_').replace('\\', '_')
        return File(toolsDir, "${fileName}.apk")
    }

    /**
     * 工具下载和安装
     */
    suspend fun downloadTools(toolBean: ToolBean) {
        val toolUrl = toolBean.downloadUrl
        val toolFile = makeToolFile(toolBean.name)
        val toolName = toolBean.name
        // The dialog is shown on Main because this suspend function can be called from any
        // dispatcher.
        withContext(Dispatchers.Main) {
            ProgressDialogKit.show(this@RealPhoneFileActivity, R.string.downloading)
        }
        // Returns whether the download succeeded. The progress callback is itself suspending and
        // switches to Main for each dialog update.
        val downloadSuccess = DownloadHttpClient.download(toolUrl, toolFile, { progress, _, _, _ ->
            withContext(Dispatchers.Main) {
                ProgressDialogKit.setProgress(progress)
            }
        }, 100L)
        withContext(Dispatchers.Main) {
            ProgressDialogKit.dismiss()
        }
        // On success the path is saved under "<name>_tools_local_path", for example
        // "Foo_tools_local_path". That is the key read by the tools list, the search filter,
        // newAppInfo and isInstallApp.
        if (downloadSuccess) {
            //下载成功
            PreferenceUtils.getInstance(this)
                .setString("${toolName}_tools_local_path", toolFile.absolutePath)
            installTools(toolBean)

        } else {
            withContext(Dispatchers.Main) {
                ToastUtil.showShort(
                    this@RealPhoneFileActivity,
                    resources.getString(R.string.download_failed)
                )
            }
        }
    }

    /**
     * 安装工具
     */
    fun installTools(toolBean: ToolBean) {
        // The app info is built from the saved APK path. If the APK cannot be parsed, nothing is
        // queued, the page stays open and the failure is only logged.
        val app = newAppInfo(toolBean)
        if (app == null) {
            Log.e(TAG, "installTools: ---->生成安装的app失败")
            return
        }

        //将安装队列添加到队列中
        ImportAppManager.addToQueue(listOf(app))

        // Tools are queued straight away, without the minimum-SDK check that tabs 1 and 2 apply,
        // and then the page closes.
        ImportAppManager.startSingletonQueue(vmId)

        finishThisPage()

    }

    /**
     * 构建AppInfo
     */
    fun newAppInfo(toolBean: ToolBean): ImportAppInfo? {
        // The APK location comes from the preference written by downloadTools, and is an empty
        // string when no path was saved.
        val toolPath =
            PreferenceUtils.getInstance(this).getString("${toolBean!!.name}_tools_local_path", "")

        try {
            // getPackageArchiveInfo parses the APK file directly; it returns null when the file
            // cannot be read as a package.
            val packageManager: PackageManager = applicationContext.packageManager
            //Scanning the path of the APK file to obtain the package information
            // of the APK file
            val packageInfo: PackageInfo? = packageManager.getPackageArchiveInfo(
                toolPath,
                PackageManager.GET_ACTIVITIES or PackageManager.GET_META_DATA
            )

            //If the package information of the APK file is successfully obtained,
            // the package name is retrieved
            if (packageInfo?.applicationInfo != null) {
                val packageName = packageInfo.applicationInfo.packageName
                // The int versionCode is widened to Long to fit ImportAppInfo.
                val versionCode = packageInfo.versionCode.toLong()
                val versionName = packageInfo.versionName
                var minSdkVersion: Int? = null
                // ApplicationInfo.minSdkVersion only exists from API 24, so on older hosts it
                // stays null; the SDK check at import is skipped on those hosts too.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    minSdkVersion = packageInfo.applicationInfo.minSdkVersion
                }
                Log.d("APK", "Package Name: $packageName")
                // The display name comes from the tool's name rather than the APK label, and
                // length is the file size on disk.
                return ImportAppInfo(
                    appName = toolBean.name,
                    packageName = packageName,
                    versionCode = versionCode,
                    versionName = versionName,
                    filepath = toolPath,
                    length = File(toolPath).length(),
                    minSdkVersion = minSdkVersion
                )
            } else {
                Log.e("APK", "Failed to retrieve package info.")
            }
        } catch (e: Exception) {
            Log.e(
                TAG,
                "newAppInfo: Error occurred while retrieving package name. $e"
            )
        }
        // Reached when parsing fails or throws, so callers get null for any unusable file.
        return null
    }

    /**
     * 获取虚拟机中已经安装的应用程序包名集合
     */
    fun getAlreadyInstallAppPackageNames(): List<String> {
        // 已安装应用
        return VMOSManagerUtils.findClient(vmId)?.let {
            // Returns an empty list when there is no client for vmId, so every tool then reads as
            // not installed.
            it.getInstalledPackageNames(packageManager)
        } ?: emptyList()
    }

    /**
     * 判断应用是否已经安装
     */
    fun isInstallApp(toolPath: String): Boolean {
        // Returns false on any parse failure, or when the APK's package is not in the VM's list;
        // the search stops at the first match.
        var isInstall = false
        val packageList = getAlreadyInstallAppPackageNames()
        try {
            val packageManager: PackageManager = applicationContext.packageManager
            //Scanning the path of the APK file to obtain the package information
            // of the APK file
            val packageInfo: PackageInfo? = packageManager.getPackageArchiveInfo(
                toolPath,
                PackageManager.GET_ACTIVITIES or PackageManager.GET_META_DATA
            )
            //If the package information of the APK file is successfully obtained,
            // the package name is retrieved
            if (packageInfo?.applicationInfo != null) {
                val packageName = packageInfo.applicationInfo.packageName
                for (pkgPackageName in packageList) {
                    if (packageName == pkgPackageName) {
                        isInstall = true
                        break
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "isInstallApp: $e")
        }
        return isInstall
    }

    /**
     * Back calls finishThisPage, then super, which applies the default back handling to the same
     * key event.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThisPage()
        }
        return super.onKeyDown(keyCode, event)
    }

    fun finishThisPage() {
        // With FLAG_ACTIVITY_REORDER_TO_FRONT an existing render screen in the task is brought
        // forward instead of a new one being created, and it gets the same vm id.
        if (vmRenderPageFrom) {
            startActivity(Intent(this, VmRenderActivity::class.java).apply {
                putExtra("vmId", vmId)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            })
        }
        finish()
    }

    companion object {
        /**
         * Without a type the screen opens on the installed-app tab.
         */
        fun launch(context: Context, vmId: Int) {
            val intent = Intent(context, RealPhoneFileActivity::class.java)
            intent.putExtra("vmId", vmId)
            context.startActivity(intent)
        }

        /**
         * type chooses the first tab shown (0 to 6), as described for currentTab.
         */
        fun launch(context: Context, vmId: Int, type: Int) {
            val intent = Intent(context, RealPhoneFileActivity::class.java)
            intent.putExtra("vmId", vmId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
