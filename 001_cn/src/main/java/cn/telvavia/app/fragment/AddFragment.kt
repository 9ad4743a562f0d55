/*
 * Shows the server's ROM catalogue and lets the user download, pause, resume, cancel and delete
 * ROM files through Aria, then start a new virtual machine from a chosen ROM. It also checks and
 * performs an activation step over a wireless-debugging ADB shell. Server data lands in
 * deviceRomList, and sortRomList or downloadSort regroup those same bean objects into romShowList,
 * which the adapter draws. Adapter clicks index romShowList by group and child position, while
 * Aria callbacks find beans in deviceRomList by matching the task key to the bean url and post the
 * regrouping to the main handler. Activation sends a shell command that raises
 * max_phantom_processes, then rereads the value with dumpsys to show or hide needActiveLayout and
 * to count failures.
 */
package cn.telvavia.app.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import cn.telvavia.app.R
import cn.telvavia.app.mainPackageFilesDir
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.activities.StartRomActivity
import cn.telvavia.app.activities.WindowPermissionDialogActivity
import cn.telvavia.app.activities.adapter.DeviceRom2Adapter
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.base.BaseFragment
import cn.telvavia.app.databinding.FragmentAddBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.OpenFloatWindowPermissionDialog
import cn.telvavia.app.dialog.StandardForTxtDialog
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.httpok.HttpRequest
import cn.telvavia.app.httpok.OnHttpRequestCallBack
import cn.telvavia.app.manager.ApplicationAgent
import cn.telvavia.app.model.DeviceRomBean
import cn.telvavia.app.model.RomListModel
import cn.telvavia.app.model.RomListResetBean
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.PermissionUtil
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.SpacesItemDecoration
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.viewmodels.SynoTixViewModel

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.blankj.utilcode.util.SPUtils
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.galtator.adbshellhelperlib.AdbShellCmdTool
import com.galtator.adbshellhelperlib.WDPairInfoRepo
import com.galtator.assistant.ui.ActivationPrepareActivity
import com.galtator.assistant.ui.dialog.AllowNotificationTipDialog
import com.galtator.assistant.ui.dialog.IgnoreBatteryOptimizeTipDialog
import com.galtator.assistant.utils.printLog
import com.galtator.assistant.utils.StatisticsTool
import com.galtator.sdk.VMOSAppContext
import com.galtator.utils.FileUtils

import java.io.File

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements DownloadTaskListener and registers itself with Aria in onAfterViews, so the overrides
 * near the end of the class receive download task events and update the ROM beans.
 */
class AddFragment : BaseFragment<FragmentAddBinding>(), DownloadTaskListener {


    /**
     * Flat list of ROM beans from the last successful getRomList response. Its bean objects are
     * the same ones placed inside romShowList groups, so a change made through either list shows
     * in both.
     */
    var deviceRomList: ArrayList<DeviceRomBean>? = null

    /**
     * Created in initView. Later code dereferences it with !!, so initView must run before any
     * list refresh or click handling.
     */
    var mAdapter: DeviceRom2Adapter? = null
    /**
     * Main-looper handler. Aria callbacks and click handlers post regrouping and adapter refreshes
     * through it, so these changes run on the UI thread.
     */
    protected var mHandler = Handler(Looper.getMainLooper())
    private val viewModel: SynoTixViewModel by viewModels()
    /**
     * Grouped view of deviceRomList with at most two groups: a local group first (in downloadSort
     * it also holds in-progress downloads), then the remaining ROMs. Adapter positions index this
     * list.
     */
    var romShowList: java.util.ArrayList<RomListResetBean>? = null

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAddBinding {
        return FragmentAddBinding.inflate(inflater)
    }

    /**
     * Order matters: the Aria listener is registered before any download can start, and initView
     * creates mAdapter before initData's network callback calls mAdapter!!.setData.
     */
    override fun onAfterViews() {
        Aria.download(this).register()
        initView()
        initListener()
        initData()
    }

    private fun initData() {

        getRomList()
        checkActivateAndChangeUi()
    }


    private fun initListener() {
        // The activation button first checks that the stored ADB port still answers a shell
        // command. Only then does it modify the setting; otherwise it sends the user to the
        // preparation page.
        binding.tvToActive.setOnClickListener { checkWDPairStateAndPerformAfter() }
    }

    private fun initView() {
        mAdapter = DeviceRom2Adapter(requireActivity())

        binding.deviceRecyclerView.setHasFixedSize(false)
        binding.deviceRecyclerView.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        binding.deviceRecyclerView.addItemDecoration(SpacesItemDecoration(20))
        binding.deviceRecyclerView.adapter = mAdapter
        // Each callback receives a group index into romShowList and a child index into that
        // group's data list. Any change that alters grouping calls downloadSort and then setData.
        mAdapter!!.onDeviceRomItemClickListener = (object : DeviceRom2Adapter.OnDeviceRomItemClickListener {
            override fun onDownLoadClick(position: Int, childPosition: Int) {
                Log.e(TAG, "onDownLoadClick: ---下载")
                // Without the storage permission, one channel value gets an explanatory dialog
                // first. Once the user agrees there (the flag is saved in showPermissionBefore),
                // later taps only show a toast. Other channels request the permission directly.
                if (!PermissionUtil.checkedPermission(requireActivity(), PermissionUtil.ALBUM_PERMISSION)) {
                    if (ApplicationAgent.getChannel(requireActivity()) == "huawei") {
                        val apply_save_permission = PreferenceUtils.getInstance(requireActivity()).getBoolean("apply_save_permission", false)
                        if (apply_save_permission) {
                            ToastUtil.showShort(requireActivity(), resources.getString(R.string.need_storage_permission))
                        } else {
                            showPermissionBefore()
                        }
                    } else {
                        PermissionUtil.applyPermissions(requireActivity(), PermissionUtil.ALBUM_PERMISSION)
                    }
                } else {
                    // A download needs both a logged-in user and VIP permission. A user who is not
                    // logged in is sent to LoginActivity, and a non-VIP user is offered
                    // VipActivity instead.
                    if (!DataUtils.isLogin(requireActivity())) {
                        Toast.makeText(requireActivity(), resources.getString(R.string.please_login), Toast.LENGTH_SHORT).show()
                        LoginActivity.launch(requireActivity())
                        return
                    }
                    if (DataUtils.hasVIPPermission(requireActivity())) {
                        // The pause and cancel flags are cleared before the task is created, so a
                        // ROM that was cancelled or paused earlier starts in the running state.
                        romShowList!![position].data!![childPosition].pause = false
                        romShowList!![position].data!![childPosition].cancel = false
                        downloadRom(position, childPosition)
                    } else {
                        AlertDialogKit.Builder(requireActivity())
                            .setTitle(resources.getString(R.string.open_vip))
                            .setMessage(resources.getString(R.string.need_vip_permission))
                            .setNegativeButton(getString(R.string.btn_negative_button)) { di: DialogInterface, i: Int -> di.dismiss() }
                            .setPositiveButton(getString(R.string.btn_positive_button)) { di: DialogInterface, i: Int ->
                                VipActivity.launch(requireActivity())
                                di.dismiss()
                            }
                            .create().show()
                    }
                }
            }

            override fun onDeleteClick(position: Int, childPosition: Int) {
                Log.e(TAG, "onDeleteClick: 删除")
                // Only a file that resolves inside the main package files directory is deleted. An
                // unsafe or empty versionName yields null and just logs that the file is missing.
                val mainPackageFilesDir = VMOSAppContext.getContext().mainPackageFilesDir
                val versionName = romShowList!![position].data!![childPosition].versionName
                val file = resolveRomFile(mainPackageFilesDir, versionName)
                if (file != null && file.exists()) {
                    val delete = file.delete()
                    if (delete) {
                        // Clearing isLocal moves the bean out of the local group on the next
                        // downloadSort, unless its progress is still in the 1..99 band.
                        romShowList!![position].data!![childPosition].isLocal = false
                        downloadSort()
                        mAdapter!!.setData(romShowList!!)
                    } else {
                        Log.e(TAG, "onDeleteClick: ----file delete failure")
                    }
                } else {
                    Log.e(TAG, "onDeleteClick: ----file no exists")
                }
            }

            override fun onAddClick(position: Int, childPosition: Int) {
                Log.e(TAG, "onAddClick: 添加")
                if (!DataUtils.isLogin(requireActivity())) {
                    Toast.makeText(requireActivity(), resources.getString(R.string.please_login), Toast.LENGTH_SHORT).show()
                    LoginActivity.launch(requireActivity())
                    return
                }
                //验证登录
                getUser(position, childPosition)
            }

            override fun onPauseClick(position: Int, childPosition: Int) {
                Log.e(TAG, "onPauseClick: pause---->" + romShowList!![position].data!![childPosition].pause)
                // The pause flag toggles: a paused task is resumed and a running one is stopped,
                // using the taskId stored when downloadRom created it.
                if (romShowList!![position].data!![childPosition].pause) {
                    Log.e(TAG, "onPauseClick: 继续========")
                    // The UI state change is posted to the main thread, while the Aria resume or
                    // stop call happens immediately on the current thread.
                    mHandler.post {
                        romShowList!![position].data!![childPosition].pause = false
                        downloadSort()
                        mAdapter!!.setData(romShowList!!)
                    }
                    Aria.download(this)
                        .load(romShowList!![position].data!![childPosition].taskId!!).resume()
                    Log.e(TAG, "恢复任务: --》index=$position ---> taskId=${romShowList!![position].data!![childPosition].taskId}")
                } else {
                    Log.e(TAG, "onPauseClick: 暂停")
                    mHandler.post {
                        romShowList!![position].data!![childPosition].pause = true
                        // The speed text is reset by hand because a stopped task no longer sends
                        // running updates that would overwrite the last speed shown.
                        romShowList!![position].data!![childPosition].speed = "0b/s"
                        downloadSort()
                        mAdapter!!.setData(romShowList!!)
                    }
                    Aria.download(this)
                        .load(romShowList!![position].data!![childPosition].taskId!!).stop()
                    Log.e(TAG, "暂停任务: --》index=$position ---> taskId=${romShowList!![position].data!![childPosition].taskId}")
                }


            }

            override fun onCancelClick(position: Int, childPosition: Int) {
                Log.e(TAG, "onCancelClick: 取消")
                // cancel(true) is issued before the task id is cleared, so it still has a valid id
                // to act on.
                Aria.download(this)
                    .load(romShowList!![position].data!![childPosition].taskId!!).cancel(true)
                // After cancel, the task id is cleared so a later pause or resume cannot target the
                // cancelled task.
                romShowList!![position].data!![childPosition].taskId = null
                mHandler.post {
                    romShowList!![position].data!![childPosition].cancel = true
                    romShowList!![position].data!![childPosition].isLocal = false
                    // Progress 0 together with isLocal false puts the bean back in the remote
                    // group in downloadSort, because only progress 1..99 counts as downloading.
                    romShowList!![position].data!![childPosition].progress = 0
                    romShowList!![position].data!![childPosition].speed = "0b/s"
                    downloadSort()
                    mAdapter!!.setData(romShowList!!)
                }
            }

            override fun onChangeShowMore(position: Int, bool: Boolean) {
                // The expanded state saved here survives regrouping: sortRomList and downloadSort
                // copy showAll onto the new group that has the same local flag.
                romShowList!![position].showAll = bool
            }
        })
    }

    /**
     * Creates an Aria download task from the bean's url and stores the returned task id on the
     * bean. The target path depends on the tag: the "Androird_7.1_local" tag uses a fixed zip name
     * in the files directory, any other ROM uses its versionName.
     */
    fun downloadRom(position: Int, childPosition: Int) {
        val bean = romShowList!![position].data!![childPosition]
        //创建下载任务管理器
        val downloadTarget = Aria.download(requireActivity())
            .load(bean.url!!)
        if (romShowList!![position].data!![childPosition].tag != null && romShowList!![position].data!![childPosition].tag == "Androird_7.1_local") {
            romShowList!![position].data!![childPosition].taskId = downloadTarget.setFilePath(VMOSAppContext.getContext().mainPackageFilesDir.absolutePath + "/android7.1精简版64位(新).zip")
                .create()
        } else {
            val romFile = resolveRomFile(VMOSAppContext.getContext().mainPackageFilesDir, bean.versionName)
            // If versionName is empty or would resolve outside the files directory, no task is
            // created and the bean is left unchanged.
            if (romFile == null) {
                Log.e(TAG, "downloadRom: ----invalid file name")
                return
            }
            romShowList!![position].data!![childPosition].taskId = downloadTarget.setFilePath(romFile.absolutePath)
                .create()
        }
        mHandler.post {

            // Progress 1 puts the bean in downloadSort's 1..99 downloading band, so it moves into
            // the first group before the first running callback arrives.
            romShowList!![position].data!![childPosition].progress = 1//progress可能为0------>判断下载有问题
            downloadSort()
            mAdapter!!.setData(romShowList!!)
        }
    }

    private val TAG = "AddDevice2Activity"

    /**
     * Resolves name against baseDir and accepts it only if the canonical result lies strictly
     * inside the canonical base. For example, "rom.zip" gives base/rom.zip, while "../x.zip", "."
     * or an empty or null name gives null.
     */
    private fun resolveRomFile(baseDir: File, name: String?): File? {
        if (name.isNullOrEmpty()) return null
        val base = baseDir.canonicalFile
        val file = File(base, name).canonicalFile
        // Adding the separator stops a sibling such as "files2" from passing the prefix test
        // against "files", and it also rejects the base directory itself.
        return if (file.path.startsWith(base.path + File.separator)) file else null
    }

    /**
     * Shown when stopRunningVmId returns 3. Skip closes the previously running VM whose id is
     * stored under running_vm_id_key, but only when VMOSManagerUtils reports status 5, and then
     * starts the new ROM. Continue opens VipActivity instead.
     */
    fun showNoVipDialog(vmId: Int, position: Int, childPosition: Int) {
        val runningVmIds = PreferenceUtils.getInstance(requireActivity()).getString("running_vm_id_key", "")
        AlertDialogKit.Builder(requireActivity())
            .setTitle(resources.getString(R.string.need_to_buy_vip))
            .setMessage(resources.getString(R.string.no_vip_vm_running_hint))
            .setNegativeButton(getString(R.string.btn_skip_button)) { given0: DialogInterface, given1: Int ->
                given0.dismiss()
                // toIntOrNull()!! throws if the stored id is empty or not a number, so this path
                // needs a numeric value under running_vm_id_key.
                val state = VMOSManagerUtils.getStatus(runningVmIds.toIntOrNull()!!)
                if (state != null && state == 5) {
                    Log.e(MyVmUtils.TAG, "saveRunningVmId: 之前开机的vmId{$runningVmIds}处于开机状态")
                    VMOSManagerUtils.closeVm(requireActivity(), runningVmIds.toIntOrNull()!!)
                    PreferenceUtils.getInstance(requireActivity()).removeKey("running_vm_id_key")
                }
                startLoadRom(vmId, position, childPosition)
            }.setPositiveButton(getString(R.string.btn_positive_continue)) { di: DialogInterface, i: Int ->
                di.dismiss()
                val intent = Intent(requireActivity(), VipActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }.create().show()
    }

    /**
     * StartRomActivity receives the new vmId, the ROM's versionName as romName and, when it is
     * present, the tag.
     */
    fun startLoadRom(vmId: Int, position: Int, childPosition: Int) {
        val intent = Intent(requireActivity(), StartRomActivity::class.java)
        intent.putExtra("vmId", vmId)
        intent.putExtra("romName", romShowList!![position].data!![childPosition].versionName)
        if (romShowList!![position].data!![childPosition].tag != null) {
            intent.putExtra("tag", romShowList!![position].data!![childPosition].tag)
        }
        startActivity(intent)
    }

    //--------------------------rom列表---------------------------
    fun getRomList() {
        // Replaces deviceRomList with the server data, sets each bean's isLocal from the files on
        // disk, regroups the list and refreshes the adapter. A null data field leaves the current
        // list as it is. Errors are shown as a toast.
        HttpRequest.getRequest().romList(RomListModel::class.java, object : OnHttpRequestCallBack<RomListModel> {
            override fun onHttpResponse(obj: RomListModel?) {
                if (obj!!.data != null) {
                    if (deviceRomList == null) {
                        deviceRomList = java.util.ArrayList()
                    }
                    // clear plus addAll keeps the same list object, so existing references to
                    // deviceRomList see the new contents.
                    deviceRomList!!.clear()
                    deviceRomList!!.addAll(obj.data!!)
                    for (i in 0 until obj.data!!.size) {
                        // The bean with the "Androird_7.1_local" tag counts as local in every
                        // case. If its zip is missing from the files directory, it is first copied
                        // from an app asset with the same file name.
                        if (deviceRomList!![i].tag == "Androird_7.1_local") {
                            deviceRomList!![i].isLocal = true
                            val mainPackageFilesDir = VMOSAppContext.getContext().mainPackageFilesDir
                            val file = File(mainPackageFilesDir, "android7.1精简版64位(新).zip")
                            if (!file.exists()) {
                                FileUtils.copyInputStreamToFile(requireActivity().assets.open(file.name),
                                    file)
                            }
                        } else {
                            // Every other ROM counts as local when a file named by its versionName
                            // already exists in the files directory.
                            deviceRomList!![i].isLocal = File(VMOSAppContext.getContext().mainPackageFilesDir, obj.data!![i].versionName).exists()
                        }
                    }
                    // This uses sortRomList, which has no downloading band, because a fresh list
                    // has no download progress yet.
                    sortRomList()
                    mAdapter!!.setData(romShowList!!)
                }
            }

            override fun onHttpError(errorCode: String, errorMsg: String) {
                Log.e(TAG, "onHttpError: $errorCode---$errorMsg")
                ToastUtil.showShort(requireActivity(), errorMsg)
            }

            override fun onHttpComplete() {}
        })
    }

    /**
     * Splits deviceRomList into a local group and a remaining group, leaving out any empty group,
     * and replaces romShowList with the result while keeping each group's showAll state.
     */
    fun sortRomList() {

        val localRomList = java.util.ArrayList<DeviceRomBean>()
        val allRomList = java.util.ArrayList<DeviceRomBean>()
        // With zero entries, nothing is regrouped and romShowList keeps its previous
        // contents.
        if (deviceRomList != null && deviceRomList!!.size > 0) {
            for (bean in deviceRomList!!) {
                if (bean.isLocal) {
                    localRomList.add(bean)
                } else {
                    allRomList.add(bean)
                }
            }
            val list = java.util.ArrayList<RomListResetBean>()
            if (localRomList.size > 0) {
                val resetBean = RomListResetBean()
                resetBean.local = true
                // showMore is set when a group has more than two items. For example, three local
                // ROMs and one remote ROM give a local group with showMore true and a remote group
                // with showMore false.
                resetBean.showMore = localRomList.size > 2
                resetBean.data!!.clear()
                resetBean.data!!.addAll(localRomList)
                list += resetBean
            }
            if (allRomList.size > 0) {
                val resetBean = RomListResetBean()
                resetBean.showMore = allRomList.size > 2
                resetBean.data!!.clear()
                resetBean.data!!.addAll(allRomList)
                list += resetBean
            }
            if (romShowList == null) {
                romShowList = java.util.ArrayList<RomListResetBean>()
            }
            // Old and new groups are matched by their local flag, so the expand state follows the
            // local or remote group even when a group's contents change.
            if (romShowList!!.size > 0) {
                for (oldBean in romShowList!!) {
                    for (newBean in list) {
                        if (oldBean.local == newBean.local) {
                            newBean.showAll = oldBean.showAll
                        }
                    }
                }
            }
            romShowList!!.clear()
            romShowList!!.addAll(list)
        }
    }

    /**
     * Same regrouping as sortRomList, except that non-local beans with progress 1..99 are added to
     * the end of the first group. The first group therefore lists local ROMs first and active
     * downloads after them.
     */
    fun downloadSort() {
        val localRomList = java.util.ArrayList<DeviceRomBean>()
        val downloadRomList = java.util.ArrayList<DeviceRomBean>()
        val allRomList = java.util.ArrayList<DeviceRomBean>()
        // The size check here is greater than 1, so a deviceRomList with a single entry leaves
        // romShowList unchanged.
        if (deviceRomList != null && deviceRomList!!.size > 1) {
            for (bean in deviceRomList!!) {
                if (bean.isLocal) {
                    localRomList.add(bean)
                } else {
                    // Progress 0 means idle, finished, cancelled or failed, because downloadRom,
                    // onTaskRunning, onTaskComplete, onTaskFail and onCancelClick set it to 0 or
                    // to at least 1. Progress 100 also falls outside the band.
                    val download = bean.progress in 1..99
                    if (download) {
                        downloadRomList.add(bean)
                    } else {
                        allRomList.add(bean)
                    }
                }
            }
            val list = java.util.ArrayList<RomListResetBean>()
            if (localRomList.size > 0 || downloadRomList.size > 0) {
                val resetBean = RomListResetBean()
                resetBean.local = true
                // showMore counts only local ROMs, not downloads. For example, two local ROMs plus
                // one download give a first group of three items with showMore false.
                resetBean.showMore = localRomList.size > 2
                resetBean.data!!.clear()
                resetBean.data!!.addAll(localRomList)
                resetBean.data!!.addAll(downloadRomList)
                list += resetBean
            }
            if (allRomList.size > 0) {
                val resetBean = RomListResetBean()
                resetBean.showMore = allRomList.size > 2
                resetBean.data!!.clear()
                resetBean.data!!.addAll(allRomList)
                list += resetBean
            }
            if (romShowList == null) {
                romShowList = java.util.ArrayList<RomListResetBean>()
            }
            if (romShowList!!.size > 0) {
                for (oldBean in romShowList!!) {
                    for (newBean in list) {
                        if (oldBean.local == newBean.local) {
                            newBean.showAll = oldBean.showAll
                        }
                    }
                }
            }
            romShowList!!.clear()
            romShowList!!.addAll(list)
        }
    }

    /**
     * Asks for the overlay permission and stores the result per VM under
     * vm_floating_window_key_<vmId>, as well as in the view model. If the view model already
     * reports the permission granted, WindowPermissionDialogActivity opens 500 ms later with
     * request_permission false.
     */
    private fun requestFloatWindowPermission(vmId: Int) {
        PermissionUtils.requestPermission(requireActivity(), object : OnPermissionResult {
            override fun permissionResult(isOpen: Boolean) {
                viewModel.setFloatingWindowEnabled(isOpen)
                PreferenceUtils.getInstance(requireActivity()).setBoolean("vm_floating_window_key_$vmId", isOpen)
            }
        })
        if (viewModel.isGrantedWindowPermission()) {
            binding.root.postDelayed({
                requireActivity().startActivity(Intent(requireActivity(), WindowPermissionDialogActivity::class.java).apply {
                    putExtra("request_permission", false)
                    putExtra("vmId", vmId)
                })
            }, 500)
        }
    }

    /**
     * Refreshes the user info from the server inside the fragment's lifecycle scope, so the
     * request is cancelled when the lifecycle ends.
     */
    fun getUser(position: Int, childPosition: Int) {
        lifecycleScope.launch {
            val response = try {
                SimpleHttpClient.service().getUserInfo()
            } catch (e: Exception) {
                // Cancellation is rethrown so that it still stops the coroutine. Any other failure
                // shows a network toast and ends the attempt.
                if (e is CancellationException) throw e
                ToastUtil.showShort(requireActivity(), resources.getString(R.string.network_exception))
                return@launch
            }
            // Code 0 stores the returned user and continues to startAddVm. Any other code removes
            // the stored user. Code 10010 then opens LoginActivity, and all other codes show the
            // network toast.
            if (response.code == 0) {
                PreferenceUtils.getInstance(requireActivity()).setUserBean("userInfo_key", response.data)
                startAddVm(position, childPosition)
            } else {
                PreferenceUtils.getInstance(requireActivity()).removeKey("userInfo_key")
                if (response.code == 10010) {
                    startActivity(Intent(requireActivity(), LoginActivity::class.java))
                } else {
                    ToastUtil.showShort(requireActivity(), resources.getString(R.string.network_exception))
                }
            }
        }
    }

    private fun startAddVm(position: Int, childPosition: Int) {
        val historyVmIds = MyVmUtils.getHistoryVmIds(requireActivity())
        // A user without VIP who already has at least one VM id in the history is stopped here
        // with the VIP dialog.
        if (!(historyVmIds == null || historyVmIds.isEmpty()) && !DataUtils.hasVIPPermission(requireActivity())) {
            AlertDialogKit.Builder(requireActivity())
                .setTitle(resources.getString(R.string.open_vip))
                .setMessage(resources.getString(R.string.need_start_more_vm_hint))
                .setNegativeButton(getString(R.string.btn_negative_button)) { di: DialogInterface, i: Int -> di.dismiss() }
                .setPositiveButton(getString(R.string.btn_positive_button)) { di: DialogInterface, i: Int ->
                    VipActivity.launch(requireActivity())
                    di.dismiss()
                }.create().show()
            return
        }
        val vmIds = PreferenceUtils.getInstance(requireActivity()).getVmIds()
        Log.e(TAG, "onAddClick: 历史存储的vmId列表-->$vmIds")
        // The new vmId is one above the value returned by getMaxVmIdNumber, or 1 when no ids are
        // stored or that method returns -1. For example, a returned maximum of 3 gives vmId 4.
        val maxVmIdNumber = if (vmIds != null) MyVmUtils.getMaxVmIdNumber(vmIds) else -1
        Log.e(TAG, "onAddClick: vmId列表中的最大值-->$maxVmIdNumber")
        val currentVmId = if (maxVmIdNumber == -1) {
            1
        } else {
            maxVmIdNumber + 1
        }
        Log.e(TAG, "onAddClick: -->正在启动的vmId = $currentVmId")
        // If the overlay permission is missing, a dialog is shown first. Its callback requests the
        // permission, and cancelling it continues with the same check on stopRunningVmId that the
        // branch below uses.
        if (!PermissionUtils.checkPermission(requireActivity())) {
            val dialog = OpenFloatWindowPermissionDialog(requireActivity())
            dialog.setOnCallback {
                requestFloatWindowPermission(currentVmId) //申请悬浮窗授权
            }
            dialog.setOnCancelListener { di: DialogInterface? ->
                if (MyVmUtils.stopRunningVmId(requireActivity(), currentVmId) == 3) {
                    showNoVipDialog(currentVmId, position, childPosition)
                } else {
                    startLoadRom(currentVmId, position, childPosition)
                }
            }
            dialog.show()

        } else {
            // A return value of 3 leads to showNoVipDialog; any other value starts the ROM
            // directly.
            if (MyVmUtils.stopRunningVmId(requireActivity(), currentVmId) == 3) {
                showNoVipDialog(currentVmId, position, childPosition)
            } else {
                startLoadRom(currentVmId, position, childPosition)
            }
        }
    }

    /**
     * These listener callbacks from here to onTaskCancel only log. Bean state changes in
     * onTaskFail, onTaskComplete and onTaskRunning, and in the click handlers for stop and cancel.
     */
    override fun onWait(task: DownloadTask?) {
        Log.e(TAG, "onWait: 等待")
    }

    override fun onPre(task: DownloadTask?) {
        Log.e(TAG, "onPre: 准备")
    }

    override fun onTaskPre(task: DownloadTask?) {
        Log.e(TAG, "onTaskPre: 任务准备")
    }

    override fun onTaskResume(task: DownloadTask?) {
        Log.e(TAG, "onTaskResume: 任务重试")
    }

    override fun onTaskStart(task: DownloadTask?) {
        Log.e(TAG, "onTaskStart: 任务开始")
    }

    override fun onTaskStop(task: DownloadTask?) {
        Log.e(TAG, "onTaskStop: 任务停止")
    }

    override fun onTaskCancel(task: DownloadTask?) {
        Log.e(TAG, "onTaskCancel: 任务取消")
    }

    /**
     * Failure gets the same reset as completion. A partial file that still exists under
     * versionName is deleted and not counted as local.
     */
    override fun onTaskFail(task: DownloadTask?, e: java.lang.Exception?) {
        Log.e(TAG, "onTaskFail: 下载失败 ---->$e")
        ToastUtil.showShort(requireActivity(), resources.getString(R.string.message_download_failure))
        // Each bean whose url equals the task key is reset. Progress 0 takes it out of the
        // downloading band, so the next downloadSort puts it in the local or remote group
        // depending on isLocal.
        for (i in 0 until deviceRomList!!.size) {
            if (task!!.key == deviceRomList!![i].url) {
                Log.e(TAG, "taskComplete: ----任务${task.taskName}完成->${task.percent}")
                mHandler.post {
                    deviceRomList!![i].cancel = false
                    deviceRomList!![i].pause = false
                    deviceRomList!![i].progress = 0//progress可能为0------>判断下载有问题
                    deviceRomList!![i].speed = "0b/s"
                    // The tagged bundled ROM stays local even when its download fails, because its
                    // zip comes from the app assets.
                    if (deviceRomList!![i].tag != null && deviceRomList!![i].tag == "Androird_7.1_local") {
                        deviceRomList!![i].isLocal = true
                    } else {
                        File(VMOSAppContext.getContext().mainPackageFilesDir, deviceRomList!![i].versionName).delete()
                        deviceRomList!![i].isLocal = false
                    }
                    downloadSort()
                    mAdapter!!.setData(romShowList!!)
                }
            }
        }
    }

    override fun onTaskComplete(task: DownloadTask?) {
        Log.e(TAG, "onTaskComplete: 任务完成")
        // Finds the bean by matching the task key to its url. The reset runs on the main thread so
        // that the regrouping and the adapter refresh happen together.
        for (i in 0 until deviceRomList!!.size) {
            if (task!!.key == deviceRomList!![i].url) {
                Log.e(TAG, "taskComplete: ----任务${task.taskName}完成->${task.percent}")
                mHandler.post {
                    deviceRomList!![i].cancel = false
                    deviceRomList!![i].pause = false
                    // Progress 0 takes the bean out of the downloading band, so the next
                    // downloadSort places it by isLocal alone.
                    deviceRomList!![i].progress = 0//progress可能为0------>判断下载有问题
                    deviceRomList!![i].speed = "0b/s"
                    if (deviceRomList!![i].tag != null && deviceRomList!![i].tag == "Androird_7.1_local") {
                        deviceRomList!![i].isLocal = true
                    } else {
                        // Local status is set by checking the file on disk, so a completed task
                        // whose file is missing leaves the bean in the remote group.
                        deviceRomList!![i].isLocal = File(VMOSAppContext.getContext().mainPackageFilesDir, deviceRomList!![i].versionName).exists()
                    }
                    downloadSort()
                    mAdapter!!.setData(romShowList!!)
                }
            }
        }
    }

    /**
     * Progress and speed are written to the bean on the callback thread. Only the regrouping and
     * the adapter refresh are posted to the main handler.
     */
    override fun onTaskRunning(task: DownloadTask?) {

        for (i in 0 until deviceRomList!!.size) {
            if (task!!.key == deviceRomList!![i].url) {
                Log.e(TAG, "running: ----任务${task.taskName}进度->${task.percent}")
                // A reported percent of 0 is stored as 1, which keeps a task that has just started
                // in downloadSort's 1..99 downloading band.
                deviceRomList!![i].progress = if (task.percent != 0) task.percent else 1
                deviceRomList!![i].speed = task.convertSpeed.uppercase()
                if (task.speed == 0L) {
                }
                mHandler.post {
                    downloadSort()
                    mAdapter!!.setData(romShowList!!)
                }
            }
        }
    }

    override fun onNoSupportBreakPoint(task: DownloadTask?) {
        Log.e(TAG, "onNoSupportBreakPoint: ")
    }




    /**
     * Explains the storage permission before requesting it. Agreeing saves apply_save_permission,
     * so on the channel checked in onDownLoadClick later taps only show a toast instead of this
     * dialog.
     */
    fun showPermissionBefore() {
        val permissionDialog = StandardForTxtDialog(requireActivity())
        permissionDialog.setTitle(resources.getString(R.string.notice))
        permissionDialog.setContent(resources.getString(R.string.before_permission_ex_storage))
        permissionDialog.show()
        permissionDialog.setCancelStr(resources.getString(R.string.cancel))
        permissionDialog.setSureStr(resources.getString(R.string.agree))
        permissionDialog.setListener(object : StandardForTxtDialog.OnClickedListener {
            override fun onConfirm() {
                PreferenceUtils.getInstance(requireActivity()).setBoolean("apply_save_permission", true)
                PermissionUtil.applyPermissions(requireActivity(), PermissionUtil.ALBUM_PERMISSION)
            }
        })
    }



    /**
     * Stops and then removes all Aria tasks for this fragment before calling super.onDestroy.
     */
    override fun onDestroy() {
        Aria.download(this).stopAllTask()
        Aria.download(this).removeAllTask(false)
        super.onDestroy()
    }



    /**
     * State for the activation flow: the start time of the 10-second watch and the flag that ends
     * that watch early.
     */
    private var activationStartTime = 0L
    private var haveActivationResponded = false

    /**
     * Set by performActivation and cleared after a successful check. While it is false,
     * onCheckActivationFail only shows needActiveLayout and does not report or count the failure.
     */
    internal var hasPerformActivation = false
    private var activationFailCount = 0

    /**
     * Runs dumpsys over the stored ADB port and looks for the max_phantom_processes value. A port
     * of -1 counts as failure type 4 at once. Otherwise the command runs on the IO dispatcher and
     * its callback decides success or failure.
     */
    private fun checkActivateAndChangeUi() {
        val port = WDPairInfoRepo.getAdbPort()
        if (port != -1) {
            lifecycleScope.launch(Dispatchers.IO) {
                AdbShellCmdTool(requireActivity()).setPort(port).also { tool ->
                    tool.setCallback { ok: Boolean, result: String?, throwable: Throwable? ->
                        if (!ok) {
                            // Failure types: 1 is an empty or blank result, 2 is output without
                            // the expected value, 3 is a failed command with its throwable, and 4
                            // is no stored port.
                            onCheckActivationFail(3, null, throwable)
                        } else if (!result.isNullOrBlank()) {
                            // Activation counts as done only when the dumpsys line shows
                            // max_phantom_processes set to Int.MAX_VALUE (2147483647).
                            if (result.contains("max_phantom_processes=2147483647")) {
                                ApplicationAgent.setHasActivation(true)
                                // On success the activation prompt is hidden, the failure count is
                                // reset, a one-time success flag is saved and a content provider
                                // is notified.
                                binding.needActiveLayout.setVisibility(View.GONE)
                                activationFailCount = 0
                                saveOnceActivationSuccessFlag()
                                hasPerformActivation = false
                                notifyVMOSAppActivationSuccess()
                            } else {
                                onCheckActivationFail(2, result)
                            }
                        } else {
                            onCheckActivationFail(1, result)
                        }
                    }
                }.send("/system/bin/dumpsys activity settings | grep max_phantom_processes")
            }
        } else {
            onCheckActivationFail(4)
        }
    }


    /**
     * Shows the activation prompt in every case. Only after a user-started activation does it send
     * a statistics event and count the failure. For example, the third and each later failure also
     * show the activation_fail toast.
     */
    internal fun onCheckActivationFail(
        type: Int,
        result: String? = null,
        throwable: Throwable? = null
    ) {
        binding.needActiveLayout.setVisibility(View.VISIBLE)
        if (hasPerformActivation) {
            val noBrErrorInfo = when (type) {
                1, 2 -> {
                    // For types 1 and 2, newlines are removed from the shell output and the text
                    // is trimmed before it is sent to StatisticsTool.
                    result?.replace("\n", "")?.trim()
                }
                3 -> {
                    throwable.toString()
                }
                else -> {
                    "empty_error_info"
                }
            }
            StatisticsTool.onActivationFailEvent(type, noBrErrorInfo)
            activationFailCount++

            // 失败累计 3 次后提示
            if (activationFailCount >= 3) {
                ToastUtil.showShort(requireActivity(), getString(R.string.activation_fail))
            }
        }
    }

    /**
     * Stored in a separate SPUtils file, once_activation, which is not cleared anywhere in this
     * class.
     */
    internal fun saveOnceActivationSuccessFlag() {
        SPUtils.getInstance("once_activation").put("once_activation_success", true)
    }

    /**
     * Calls the content provider method notifyVMOSAppActivationSuccess with ACTIVE_STATUS set to
     * true and logs the boolean it returns. A missing provider or any other exception is logged
     * and does not propagate.
     */
    internal fun notifyVMOSAppActivationSuccess() {
        val bundle = Bundle()
        bundle.putBoolean("ACTIVE_STATUS", true)
        try {
            val result =
                requireActivity().contentResolver.call(
                    Uri.parse("content://com.galtator.provider.dataReceiveProvider"),
                    "notifyVMOSAppActivationSuccess",
                    null,
                    bundle
                )
            val value = result?.getBoolean("notifyVMOSAppActivationSuccess")
            printLog("$TAG notifyVMOSAppActivationSuccess called result : $value")
        } catch (e: Exception) {
            e.printStackTrace()
            printLog("$TAG notifyVMOSAppActivationSuccess called exception : $e")
        }
    }



    /**
     * 检测无线调试状态并执行之后的逻辑。
     */
    private fun checkWDPairStateAndPerformAfter() {
        // A port of -1 means no paired wireless-debugging port is stored, so the user goes
        // straight to the preparation flow.
        val adbPort = WDPairInfoRepo.getAdbPort()
        if (adbPort == -1) {
            printLog("$TAG checkWDPairStateAndPerformAfter 没有找到有效的adbd端口号")
            jumpToActivationPreparePage()
            return
        }
        val tool = AdbShellCmdTool(requireActivity())
        tool.setPort(adbPort)
        tool.setCallback { isSuccess, result, e ->
            if (!isSuccess) {
                jumpToActivationPreparePage()
            } else {
                // The shell echo succeeds only if the connection on that port works, so finding
                // check_pair in the output proves the ADB shell is usable.
                if (result != null && result.contains("check_pair")) {
                    performActivation()
                } else {
                    jumpToActivationPreparePage()
                }
            }
        }
        tool.send("echo check_pair")
    }

    /**
     * Marks activation as user-started, starts the 10-second watch, sends the setting change and
     * then checks the result.
     */
    private fun performActivation() {
        hasPerformActivation = true

        startCheckActivationTimeOutAndAfter()

        lifecycleScope.launch(Dispatchers.Main) {
            // Suspends until the IO block that sends the command finishes;
            // checkActivateAndChangeUi runs only after that.
            performModifySystemMaxPhantom()

            withContext(Dispatchers.IO) {
            }
            checkActivateAndChangeUi()
        }
    }


    /**
     * 此方法每秒检测一次[haveActivationResponded]的值来判断什么时候已激活回调。
     * 此处10秒并不代表必定执行10秒，当激活回调时10秒内就会自动结束了
     */
    private fun startCheckActivationTimeOutAndAfter() {
        activationStartTime = System.currentTimeMillis()
        haveActivationResponded = false
        lifecycleScope.launch(Dispatchers.IO) {
            while (true) {
                // Elapsed time is measured from activationStartTime. For example, at 10000 ms or
                // more with no response the check is run once more on the main thread and the loop
                // ends; otherwise it waits one second.
                val isTimeOut = (System.currentTimeMillis() - activationStartTime) >= 10 * 1000
                if (haveActivationResponded) {
                    break
                }
                if (isTimeOut && !haveActivationResponded) {
                    withContext(Dispatchers.Main) {
                        checkActivateAndChangeUi()
                    }
                    break
                }
                delay(1000)
            }
        }
    }

    /**
     * Sends two device_config commands on the stored port: the first disables sync, the second
     * sets activity_manager max_phantom_processes to Int.MAX_VALUE, the value that
     * checkActivateAndChangeUi looks for.
     */
    private suspend fun performModifySystemMaxPhantom() {
        withContext(Dispatchers.IO) {
            val port = WDPairInfoRepo.getAdbPort()

            AdbShellCmdTool(requireActivity()).setPort(port)
                .send("/system/bin/device_config set_sync_disabled_for_tests persistent; /system/bin/device_config put activity_manager max_phantom_processes 2147483647")
        }
    }

    // 每次显示一次就行
    private var isOnceShowIgnoreBatteryOpt = false

    /**
     * Notifications must be enabled before anything else happens. After that, the first call opens
     * ActivationPreparePage only if the app already ignores battery optimisation. Once the battery
     * tip has been shown, later calls open the page directly.
     */
    private fun jumpToActivationPreparePage() {
        if (!checkNotificationEnableAndShowDialog()) {
            return
        }
        if (!isOnceShowIgnoreBatteryOpt) {
            if (checkIsIgnoringBatteryOptimizations()) {
                startActivity(
                    Intent(requireActivity(), ActivationPrepareActivity::class.java)
                )
            }
        } else {
            startActivity(
                Intent(requireActivity(), ActivationPrepareActivity::class.java)
            )
        }
    }

    /**
     * Returns true when notifications are enabled. Otherwise it shows AllowNotificationTipDialog
     * and returns false, which stops jumpToActivationPreparePage.
     */
    private fun checkNotificationEnableAndShowDialog(): Boolean {
        val enabled = NotificationManagerCompat.from(requireActivity()).areNotificationsEnabled()
        val canShowDialog = enabled
        printLog("$TAG checkNotificationEnable: $enabled")
        if (!canShowDialog) {
            AllowNotificationTipDialog(requireActivity()).apply {
                show()
            }
        }
        return canShowDialog
    }

    private fun checkIsIgnoringBatteryOptimizations(): Boolean {
        val powerService = requireActivity().getSystemService(Context.POWER_SERVICE)
        val isIgnoring = powerService?.let { service ->
            (service as? PowerManager)
                ?.isIgnoringBatteryOptimizations(requireActivity().packageName)
        }
        // Only an explicit false from PowerManager shows the tip and sets the once-shown flag. A
        // missing service or a null result counts as true, so the page opens.
        val canShowDialog = if (isIgnoring == false) {
            IgnoreBatteryOptimizeTipDialog(requireActivity()).apply {
                this.show()
            }
            this.isOnceShowIgnoreBatteryOpt = true
            false
        } else {
            true
        }
        return canShowDialog
    }
}
