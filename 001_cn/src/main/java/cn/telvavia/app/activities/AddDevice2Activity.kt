/*
 * Lists the ROM images the server offers and lets the user download, pause, resume, cancel or
 * delete them through Aria tasks, then start a new virtual machine from a chosen image. getRomList
 * fills the flat deviceRomList, and sortRomList or downloadSort regroups the same bean objects
 * into at most two sections in romShowList, which the adapter shows. Aria callbacks find entries
 * by URL, change them, and regroup on mHandler. Adding a machine runs getUser, startAddVm, the
 * floating-window check, and then showNoVipDialog or startLoadRom. A separate activation path
 * sends adb shell commands, waits up to 10 seconds for an answer, and reports failures.
 */
package cn.telvavia.app.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.telvavia.app.R
import cn.telvavia.app.mainPackageFilesDir
import cn.telvavia.app.activities.adapter.DeviceRom2Adapter
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityAddDeviceBinding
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
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registered as the Aria download listener in onAfterViews. Every onTask* callback below reaches
 * this instance through that registration.
 */
class AddDevice2Activity : BaseActivity<ActivityAddDeviceBinding>(), DownloadTaskListener {

    /**
     * Created in initView and dereferenced with !! everywhere, so initView must run before any
     * server or download callback arrives.
     */
    var mAdapter: DeviceRom2Adapter? = null
    /**
     * Flat server list. The groups in romShowList hold references to these same bean objects, so a
     * change made through either list shows in both.
     */
    var deviceRomList: ArrayList<DeviceRomBean>? = null
    val TAG = "AddDevice2Activity"

    /**
     * Becomes true once the battery-optimisation dialog has been shown. After that,
     * jumpToActivationPreparePage skips the battery check.
     */
    private var isOnceShowIgnoreBatteryOpt = false

    /**
     * Start of the 10-second activation timeout window, in milliseconds since the epoch.
     */
    private var activationStartTime: Long = 0
    /**
     * Written on the main thread by the shell callback and polled by the IO loop in
     * startCheckActivationTimeOutAndAfter. Setting it to true ends that loop.
     */
    var haveActivationResponded = false
    /**
     * Counts failures reported after performActivation. The toast appears only from the third
     * failure on.
     */
    private var activationFailCount = 0
    /**
     * Set by performActivation. Until then, onCheckActivationFail only shows the layout and does
     * not record statistics or count failures.
     */
    internal var hasPerformActivation = false


    /**
     * NewInstanceFactory builds SynoTixViewModel through a no-argument constructor, so the view
     * model cannot take constructor parameters.
     */
    private val viewModel by viewModels<SynoTixViewModel> { ViewModelProvider.NewInstanceFactory() }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, AddDevice2Activity::class.java)
            context.startActivity(intent)
        }
    }
    override fun inflateViewBinding(inflater: LayoutInflater): ActivityAddDeviceBinding {
        return ActivityAddDeviceBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        // Registers the listener before initData, so tasks created later report their callbacks to
        // this activity.
        Aria.download(this).register()
        initView()
        initListener()
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        getRomList()
    }

    private fun initView() {
        mAdapter = DeviceRom2Adapter(this)
        binding.deviceRecyclerView.setHasFixedSize(false)
        binding.deviceRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.deviceRecyclerView.addItemDecoration(SpacesItemDecoration(20))
        binding.deviceRecyclerView.adapter = mAdapter
        // In every callback below, position indexes a group in romShowList and childPosition
        // indexes a ROM inside that group's data.
        mAdapter!!.onDeviceRomItemClickListener = (object :
            DeviceRom2Adapter.OnDeviceRomItemClickListener {
            override fun onDownLoadClick(
                position: Int,
                childPosition: Int
            ) {
                Log.e(TAG, "onDownLoadClick: ---下载")
                // Downloading is allowed only after storage permission is granted, the user is
                // logged in and the user has VIP permission, checked in that order.
                if (PermissionUtil.checkedPermission(this@AddDevice2Activity, PermissionUtil.ALBUM_PERMISSION)){
                    if (!DataUtils.isLogin(this@AddDevice2Activity)) {
                        Toast.makeText(this@AddDevice2Activity,resources.getString(R.string.please_login),Toast.LENGTH_SHORT).show()
                        LoginActivity.launch(this@AddDevice2Activity)
                    } else {
                        if(DataUtils.hasVIPPermission(this@AddDevice2Activity)) {
                            // Clears any pause or cancel flag left from an earlier attempt on this
                            // row before a new task is created.
                            romShowList!![position].data!![childPosition].pause = false
                            romShowList!![position].data!![childPosition].setCancel(false)
                            //开始下载rom镜像文件
                            downloadRom(position,childPosition)
                        } else {
                            AlertDialogKit.Builder(this@AddDevice2Activity)
                                .setTitle(resources.getString(R.string.open_vip))
                                .setMessage(resources.getString(R.string.need_vip_permission))
                                .setNegativeButton(getString(R.string.btn_negative_button),
                                    DialogInterface.OnClickListener { dialog, which ->
                                        dialog.dismiss()
                                    }
                                )
                                .setPositiveButton(getString(R.string.btn_positive_button),
                                    DialogInterface.OnClickListener { dialog, which ->
                                        VipActivity.launch(this@AddDevice2Activity)
                                        dialog.dismiss()
                                    }
                                )
                                .create()
                                .show()
                        }
                    }
                } else {
                    // On this channel, an explanatory dialog runs before the system request. Once
                    // the user confirms it, the apply_save_permission flag is stored, and every
                    // later click only shows a toast.
                    if (ApplicationAgent.getChannel(this@AddDevice2Activity) == "huawei") {
                        val pb = PreferenceUtils.getInstance(this@AddDevice2Activity)
                        if (pb.getBoolean("apply_save_permission",false)) {
                            ToastUtil.showShort(this@AddDevice2Activity, resources.getString(R.string.need_storage_permission))
                        } else {
                            showPermissionBefore()
                        }
                    } else {
                        PermissionUtil.applyPermissions(this@AddDevice2Activity, PermissionUtil.ALBUM_PERMISSION)
                    }
                }
            }

            override fun onDeleteClick(
                position: Int,
                childPosition: Int
            ) {
                // 删除镜像
                Log.e(TAG, "onDeleteClick: 删除")
                // resolveRomFile returns null for a versionName that leads outside the files
                // directory. That case goes to the "no exists" branch.
                val delFile = resolveRomFile(romShowList!![position].data!![childPosition].versionName!!)
                if (delFile != null && delFile.exists()) {
                    val delResult = delFile.delete()
                    if (delResult) {
                        // Clearing the local flag and regrouping moves the row back to the online
                        // group.
                        romShowList!![position].data!![childPosition].local = false
                        downloadSort()
                        mAdapter!!.setData(romShowList!!)
                    } else {
                        Log.e(TAG, "onDeleteClick: ----file delete failure")
                    }
                } else {
                    Log.e(TAG, "onDeleteClick: ----file no exists")
                }
            }

            override fun onAddClick(
                position: Int,
                childPosition: Int
            ) {
                Log.e(TAG, "onAddClick: 添加")
                if (!DataUtils.isLogin(this@AddDevice2Activity)) {
                    Toast.makeText(this@AddDevice2Activity,resources.getString(R.string.please_login),Toast.LENGTH_SHORT).show()
                    LoginActivity.launch(this@AddDevice2Activity)
                } else {
                    //用户登录后加载用户最新信息
                    getUser(position,childPosition)
                }
            }

            override fun onPauseClick(
                position: Int,
                childPosition: Int
            ) {
                // The pause flag decides the branch: a paused row is resumed, a running row is
                // stopped. Both branches reload the task by the taskId saved in downloadRom.
                Log.e(TAG, "onPauseClick: pause---->"+romShowList!![position].data!![childPosition].pause)
                if (romShowList!![position].data!![childPosition].pause) { // 是暂停状况,则恢复下载
                    Log.e(TAG, "onPauseClick: 继续========")
                    // The row state changes on mHandler, while the Aria call runs right away on
                    // the current thread.
                    mHandler.post {
                        romShowList!![position].data!![childPosition].pause = false
                        downloadSort()
                        mAdapter!!.setData(romShowList!!)
                    }
                    //重试下载任务
                    Aria.download(this)
                        .load(romShowList!![position].data!![childPosition].taskId!!)
                        .resume()
                    Log.e(TAG, "恢复任务: --》index=${position} ---> taskId=${romShowList!![position].data!![childPosition].taskId}")
                } else { //下载中
                    //暂停下载任务
                    Log.e(TAG, "onPauseClick: 暂停")
                    mHandler.post {
                        romShowList!![position].data!![childPosition].pause = true
                        // The speed is reset so a stopped row does not keep showing its last rate.
                        romShowList!![position].data!![childPosition].setSpeed("0b/s")
                        downloadSort()
                        mAdapter!!.setData(romShowList!!)
                    }

                    Aria.download(this)
                        .load(romShowList!![position].data!![childPosition].taskId!!)
                        .stop()
                    Log.e(TAG, "暂停任务: --》index=${position} ---> taskId=${romShowList!![position].data!![childPosition].taskId}")
                }
            }

            override fun onCancelClick(
                position: Int,
                childPosition: Int
            ) {
                Log.e(TAG, "onCancelClick: 取消")
                //取消下载任务
                Aria.download(this)
                    .load(romShowList!![position].data!![childPosition].taskId!!)
                    .cancel(true)
                // The saved task id is dropped, so the next download click creates a fresh task in
                // downloadRom.
                romShowList!![position].data!![childPosition].taskId = null
                mHandler.post {
                    romShowList!![position].data!![childPosition].setCancel(true)
                    romShowList!![position].data!![childPosition].local = false
                    // Progress 0 keeps the row out of downloadSort's downloading range (1..99), so
                    // it returns to the online group.
                    romShowList!![position].data!![childPosition].setProgress(0)
                    romShowList!![position].data!![childPosition].setSpeed("0b/s")
                    downloadSort()
                    mAdapter!!.setData(romShowList!!)
                }
            }

            override fun onChangeShowMore(position: Int, isShowAll: Boolean) {
                // Stored on the group object. sortRomList and downloadSort copy it to the rebuilt
                // group that has the same local flag.
                romShowList!![position].showAll = isShowAll
            }

        })
    }

    /**
     * Creates an Aria task for the row's URL and stores the returned task id on the bean. The
     * pause, resume and cancel handlers look the task up by that id.
     */
    fun downloadRom(position: Int,childPosition: Int){
        val bean = romShowList!![position].data!![childPosition]
        val target = Aria.download(this)
            .load(bean.url!!)
        // The bundled ROM downloads to the same fixed zip name that getRomList copies from assets.
        // Every other ROM is saved under its versionName inside the files directory.
        if (romShowList!![position].data!![childPosition].tag == "Androird_7.1_local") {
            romShowList!![position].data!![childPosition].taskId = target.setFilePath(
                "${VMOSAppContext.getContext().mainPackageFilesDir.absolutePath}/android7.1精简版64位(新).zip"
            ).create()
        } else {
            val romFile = resolveRomFile("${bean.versionName}")
            // With an invalid name, no task is created and the row is not updated.
            if (romFile == null) {
                Log.e(TAG, "downloadRom: ----invalid file name")
                return
            }
            romShowList!![position].data!![childPosition].taskId = target.setFilePath(
                romFile.absolutePath
            ).create()
        }
        mHandler.post {
            // Progress 1 falls in downloadSort's 1..99 range, so the row moves into the first
            // group before Aria sends its first progress report.
            romShowList!![position].data!![childPosition].setProgress(1)
            downloadSort()
            mAdapter!!.setData(romShowList!!)
        }
    }

    /**
     * Builds the file inside the files directory and keeps it only if its canonical path starts
     * with that directory plus a separator. For example, "../x" resolves outside the directory and
     * returns null. Adding the separator also stops a sibling folder whose name starts with the
     * same text from matching.
     */
    private fun resolveRomFile(name: String): File? {
        val dir = VMOSAppContext.getContext().mainPackageFilesDir
        val file = File(dir, name)
        val basePath = dir.canonicalPath + File.separator
        return if (file.canonicalPath.startsWith(basePath)) file else null
    }

    /**
     * Reads the stored running VM id as text. "Skip" closes that VM if its status is 5, removes
     * the key, and then loads the new ROM. "Continue" opens the VIP page.
     */
    fun showNoVipDialog(vmId:Int,position: Int,childPosition: Int) {
        val context = this
        var runningVmIds = PreferenceUtils.getInstance(context).getString("running_vm_id_key","")
        AlertDialogKit.Builder(context)
            .setTitle(resources.getString(R.string.need_to_buy_vip))
            .setMessage(resources.getString(R.string.no_vip_vm_running_hint))
            .setNegativeButton(getString(R.string.btn_skip_button),
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    //判断关闭已经开启的虚拟机
                    if (VMOSManagerUtils.getStatus(runningVmIds!!.toIntOrNull()!!) == 5){
                        Log.e(MyVmUtils.TAG,"saveRunningVmId: 之前开机的vmId{$runningVmIds}处于开机状态")
                        VMOSManagerUtils.closeVm(context,runningVmIds!!.toIntOrNull()!!)
                        PreferenceUtils.getInstance(context).removeKey("running_vm_id_key")
                    }
                    //开始新的刷机与启动
                    startLoadRom(vmId,position,childPosition)
                }  // 回调
            )
            .setPositiveButton(getString(R.string.btn_positive_continue),
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    val intent = Intent(context, VipActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            ) // 回调
            .create()
            .show()
    }

    /**
     * Passes the new vmId and the row's versionName and tag to StartRomActivity, then finishes, so
     * pressing back does not return to this list.
     */
    fun startLoadRom(vmId:Int,position: Int,childPosition: Int) {
        val intent = Intent(this, StartRomActivity::class.java)
        intent.putExtra("vmId",vmId)
        intent.putExtra("romName",romShowList!![position].data!![childPosition].versionName)
        intent.putExtra("tag",romShowList!![position].data!![childPosition].tag)
        startActivity(intent)
        finish()
    }

    private fun initListener() {
        binding.flBack.setOnClickListener {
            finish()
        }
    }

    /**
     * 获取镜像列表
     */
    fun getRomList() {
        // On success, replaces the contents of deviceRomList, works out each entry's local flag,
        // and regroups and shows the list. A response with null data leaves everything unchanged.
        // Errors only log and show the server message.
        HttpRequest.getRequest().romList(RomListModel::class.java,
            object : OnHttpRequestCallBack<RomListModel> {
                override fun onHttpResponse(obj: RomListModel) {
                    if (obj.data != null) {
                        if (deviceRomList == null) {
                            deviceRomList = ArrayList()
                        }
                        deviceRomList!!.clear()
                        deviceRomList!!.addAll(obj.data)
                        //判断镜像是否本地存在
                        for (i in 0 until obj.data.size) {
                            // The tagged ROM always counts as local. It is marked local before the
                            // background copy finishes.
                            if (deviceRomList!![i].tag == "Androird_7.1_local") {
                                deviceRomList!![i].local = true
                                //拷贝本地镜像android7.1精简版64位(新).zip
                                val context = VMOSAppContext.getContext()
                                val file = File(
                                    context.mainPackageFilesDir,
                                    "android7.1精简版64位(新).zip"
                                )
                                // The copy runs in lifecycleScope on IO, so it is cancelled if the
                                // activity is destroyed, and it runs only when the zip is not
                                // already on disk.
                                lifecycleScope.launch(Dispatchers.IO) {
                                    if (!file.exists()) {
                                        FileUtils.copyInputStreamToFile(assets.open(file.name), file)
                                    }
                                }
                            } else {
                                // Any other ROM counts as local when its resolved file exists. An
                                // invalid name counts as not local.
                                deviceRomList!![i].setLocal(
                                    resolveRomFile(
                                        (obj.data[i] as DeviceRomBean).versionName!!
                                    )?.exists() == true
                                )
                            }
                        }
                        //排序
                        sortRomList()
                        mAdapter!!.setData(romShowList!!)
                    }
                }

                override fun onHttpError(errorCode: String, errorMsg: String) {
                    Log.e(TAG, "onHttpError: $errorCode---$errorMsg")
                    ToastUtil.showShort(this@AddDevice2Activity, errorMsg)
                }

                override fun onHttpComplete() {
                }
            })
    }

    /**
     * Grouped list that the adapter shows. It holds up to two RomListResetBean sections and is
     * rebuilt by sortRomList and downloadSort.
     */
    var romShowList: ArrayList<RomListResetBean>? = null
    /**
     * Splits the ROMs into at most two groups, local first and online second. A group offers "show
     * more" only when it has more than 2 items. With zero ROMs, romShowList is left
     * unchanged.
     */
    fun sortRomList() {
        val localList = ArrayList<DeviceRomBean>()
        val onlineList = ArrayList<DeviceRomBean>()
        if (deviceRomList != null && deviceRomList!!.size > 0) {
            deviceRomList!!.forEach {
                if (it.isLocal) {
                    localList.add(it)
                } else {
                    onlineList.add(it)
                }
            }
            val list = ArrayList<RomListResetBean>()
            if (localList.size > 0) {
                val bean = RomListResetBean()
                bean.local = true
                bean.showMore = localList.size > 2
                bean.data!!.clear()
                bean.data!!.addAll(localList)
                list.add(bean)
            }
            if (onlineList.size > 0) {
                val bean = RomListResetBean()
                bean.showMore = onlineList.size > 2
                bean.data!!.clear()
                bean.data!!.addAll(onlineList)
                list.add(bean)
            }
            if (romShowList==null) {
                romShowList = ArrayList()
            }
            // Copies each old group's expanded state to the new group with the same local flag.
            // For example, an expanded local section stays expanded after regrouping.
            if (romShowList!!.size > 0) {
                romShowList!!.forEach { old ->
                    list.forEach { new ->
                        if(old.local == new.local) {
                            new.showAll = old.showAll
                        }
                    }
                }
            }
            romShowList!!.clear()
            romShowList!!.addAll(list)
        }
    }

    /**
     * Sorts ROMs into three buckets: local, downloading (progress 1..99, not local) and online.
     * The downloading items join the first group after the local ones, and showMore counts only
     * the local items. For example, 2 local and 1 downloading give one group of 3 with showMore
     * false. A non-local item at progress 100 lands in the online group. With fewer than two ROMs,
     * romShowList keeps its previous contents.
     */
    fun downloadSort() {
        val localList = ArrayList<DeviceRomBean>()
        val downloadingList = ArrayList<DeviceRomBean>()
        val onlineList = ArrayList<DeviceRomBean>()
        if (deviceRomList != null && deviceRomList!!.size > 1) {
            deviceRomList!!.forEach {
                if (it.isLocal) {
                    localList.add(it)
                } else if(it.progress in 1..99) {
                    downloadingList.add(it)
                } else {
                    onlineList.add(it)
                }
            }
            val list = ArrayList<RomListResetBean>()
            if (localList.size > 0 || downloadingList.size > 0) {
                val bean = RomListResetBean()
                bean.local = true
                bean.showMore = localList.size > 2
                bean.data!!.clear()
                bean.data!!.addAll(localList)
                bean.data!!.addAll(downloadingList)
                list.add(bean)
            }
            if (onlineList.size > 0) {
                val bean = RomListResetBean()
                bean.showMore = onlineList.size > 2
                bean.data!!.clear()
                bean.data!!.addAll(onlineList)
                list.add(bean)
            }
            if (romShowList==null) {
                romShowList = ArrayList()
            }
            if (romShowList!!.size > 0) {
                romShowList!!.forEach { old ->
                    list.forEach { new ->
                        if(old.local == new.local) {
                            new.showAll = old.showAll
                        }
                    }
                }
            }
            romShowList!!.clear()
            romShowList!!.addAll(list)
        }
    }

    /**
     * Reloads the user profile before a machine is added. CancellationException is thrown again so
     * cancelling the lifecycle scope is not reported as a network error. Code 0 caches the user
     * and continues to startAddVm. Any other code clears the cached user; 10010 opens login and
     * the rest show a toast.
     */
    fun getUser(position: Int,childPosition: Int) {
        val that = this
        lifecycleScope.launch {
            val result = try {
                SimpleHttpClient.service().getUserInfo()!!
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ToastUtil.showShort(that, resources.getString(R.string.network_exception))
                return@launch
            }
            if (result.code == 0) {
                PreferenceUtils.getInstance(that).setUserBean("userInfo_key",result.data)
                startAddVm(position,childPosition)
            } else {
                PreferenceUtils.getInstance(that).removeKey("userInfo_key")
                if (result.code == 10010) {
                    val intent = Intent(that, LoginActivity::class.java)
                    that.startActivity(intent)
                } else {
                    ToastUtil.showShort(that, resources.getString(R.string.network_exception))
                }
            }
        }
    }

    private fun startAddVm(position: Int,childPosition: Int) {
        // Having at least one stored VM id and no VIP permission blocks adding another machine, so
        // only the first machine can be added without VIP.
        if (MyVmUtils.getHistoryVmIds(this)?.isNotEmpty() == true && !DataUtils.hasVIPPermission(this)) {
            AlertDialogKit.Builder(this)
                .setTitle(resources.getString(R.string.open_vip))
                .setMessage(resources.getString(R.string.need_start_more_vm_hint))
                .setNegativeButton(getString(R.string.btn_negative_button),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    }
                )
                .setPositiveButton(getString(R.string.btn_positive_button),
                    DialogInterface.OnClickListener { dialog, which ->
                        VipActivity.launch(this)
                        dialog.dismiss()
                    }
                )
                .create()
                .show()
        } else {
            val strVmId = PreferenceUtils.getInstance(this).getVmIds()
            Log.e(TAG, "onAddClick: 历史存储的vmId列表-->${strVmId}")
            // The new id is one more than the largest stored id, or 1 when none is stored. For
            // example, a maximum of 3 gives 4.
            val vmId = if (strVmId != null) {
                MyVmUtils.getMaxVmIdNumber(strVmId)
            } else {
                -1
            }
            Log.e(TAG, "onAddClick: vmId列表中的最大值-->$vmId")
            val runningVmId = if (vmId == -1) {
                1
            } else {
                vmId + 1
            }
            Log.e(TAG, "onAddClick: -->正在启动的vmId = $runningVmId")
            //启动虚拟机
            // 没有悬浮窗权限时先提示开启
            if (!PermissionUtils.checkPermission(this)) {
                val dialog = OpenFloatWindowPermissionDialog(this)
                dialog.setOnCallback {
                    requestFloatWindowPermission(runningVmId)
                }
                dialog.setOnCancelListener {
                    val needVipResult = MyVmUtils.stopRunningVmId(this, runningVmId)
                    // A result of 3 from stopRunningVmId goes to the VIP dialog. Any other value
                    // loads the ROM directly.
                    if (needVipResult == 3) {
                        showNoVipDialog(runningVmId,position,childPosition)
                    } else {
                        startLoadRom(runningVmId,position,childPosition)
                    }
                }
                dialog.show()
            } else {
                val needVipResult = MyVmUtils.stopRunningVmId(this, runningVmId)
                if (needVipResult == 3) {
                    showNoVipDialog(runningVmId,position,childPosition)
                } else {
                    startLoadRom(runningVmId,position,childPosition)
                }
            }
        }
    }

    private fun requestFloatWindowPermission(vmId: Int) {
        // Saves the permission result in the view model and under a preference key that includes
        // this vmId.
        PermissionUtils.requestPermission(this, object : OnPermissionResult {
            override fun permissionResult(isOpen: Boolean) {
                viewModel.setFloatingWindowEnabled(isOpen)
                PreferenceUtils.getInstance(this@AddDevice2Activity)
                    .setBoolean("vm_floating_window_key_" + vmId, isOpen)
            }
        })

        // If the view model already reports the permission as granted,
        // WindowPermissionDialogActivity opens after 500 ms with request_permission set to false.
        if (viewModel.isGrantedWindowPermission()) {
            binding.root.postDelayed({
                val intent = Intent(this@AddDevice2Activity, WindowPermissionDialogActivity::class.java)
                intent.putExtra("request_permission", false)
                intent.putExtra("vmId", vmId)
                startActivity(intent)
            }, 500L)
        }
    }

    /**
     * The callbacks from here to onTaskCancel only log. All row state changes come from the click
     * handlers and from the fail, complete and running callbacks.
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
     * Shows a failure toast, then resets every entry whose URL equals the task key. The reset runs
     * on mHandler, after which the list is regrouped and shown again.
     */
    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
        Log.e(TAG, "onTaskFail: 下载失败 ---->$e")
        ToastUtil.showShort(this, resources.getString(R.string.message_download_failure))
        //下载失败后重置进度
        for (i in 0 until deviceRomList!!.size) {
            if (task!!.key == deviceRomList!![i].url) {
                Log.e(TAG, "taskComplete: ----任务${task.taskName}完成->${task.percent}")
                mHandler.post {
                    deviceRomList!![i].setCancel(false)
                    deviceRomList!![i].setPause(false)
                    deviceRomList!![i].setProgress(0)
                    deviceRomList!![i].setSpeed("0b/s")
                    // After a failure the partial file is removed and the item is no longer
                    // local; the tagged ROM always stays local.
                    deviceRomList!![i].setLocal(
                        if (deviceRomList!![i].tag == "Androird_7.1_local") {
                            true
                        } else {
                            resolveRomFile(deviceRomList!![i].versionName!!)?.delete()
                            false
                        })
                    downloadSort()
                    mAdapter!!.setData(romShowList!!)
                }
            }
        }
    }

    /**
     * For each entry whose URL matches the task key, sets progress back to 0 so downloadSort
     * groups it by its local flag. That flag comes from whether the resolved file exists, and the
     * tagged ROM is always local.
     */
    override fun onTaskComplete(task: DownloadTask?) {
        Log.e(TAG, "onTaskComplete: 任务完成")
        for (i in 0 until deviceRomList!!.size) {
            if (task!!.key == deviceRomList!![i].url) {
                Log.e(TAG, "taskComplete: ----任务${task.taskName}完成->${task.percent}")
                mHandler.post {
                    deviceRomList!![i].setCancel(false)
                    deviceRomList!![i].setPause(false)
                    deviceRomList!![i].setProgress(0)
                    deviceRomList!![i].setSpeed("0b/s")
                    deviceRomList!![i].setLocal(
                        if (deviceRomList!![i].tag == "Androird_7.1_local") {
                            true
                        } else {
                            resolveRomFile(deviceRomList!![i].versionName!!)?.exists() == true
                        })
                    downloadSort()
                    mAdapter!!.setData(romShowList!!)
                }
            }
        }
    }

    override fun onTaskRunning(task: DownloadTask?) {
        for (i in 0 until deviceRomList!!.size) {
            if (task!!.key == deviceRomList!![i].url) {
                Log.e(TAG, "running: ----任务${task.taskName}进度->${task.percent}")
                // A report of 0 percent becomes 1 so the row stays in the downloading range 1..99.
                // For example, 0 is shown as 1 and 45 stays 45. A report of 100 falls outside the
                // range, so the row sits in the online group until onTaskComplete marks it local.
                deviceRomList!![i].setProgress(if (task.percent==0) 1 else task.percent)
                deviceRomList!![i].setSpeed(task.getConvertSpeed().uppercase(Locale.getDefault()))
                task.speed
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
     * 华为机型提前声明使用权限
     */
    fun showPermissionBefore() {
        // Shows the notice before setting its button labels. Only confirm has a listener: it
        // stores apply_save_permission and then asks for storage permission.
        val dialog = StandardForTxtDialog(this)
        dialog.setTitle(resources.getString(R.string.notice))
        dialog.setContent(resources.getString(R.string.before_permission_ex_storage))
        dialog.show()
        dialog.setCancelStr(resources.getString(R.string.cancel))
        dialog.setSureStr(resources.getString(R.string.agree))
        dialog.setListener(object : StandardForTxtDialog.OnClickedListener {
            override fun onConfirm() {
                val pb = PreferenceUtils.getInstance(this@AddDevice2Activity)
                pb.setBoolean("apply_save_permission",true)
                PermissionUtil.applyPermissions(this@AddDevice2Activity, PermissionUtil.ALBUM_PERMISSION)
            }
        })
    }

    override fun onDestroy() {
        // Stops the Aria tasks and removes their task records, passing false, before the activity
        // is torn down.
        Aria.download(this).stopAllTask()
        Aria.download(this).removeAllTask(false)
        super.onDestroy()
    }

    /**
     * Checks whether activation took effect. A port of -1 fails at once with type 4. Otherwise,
     * dumpsys output filtered for max_phantom_processes is searched for the value that
     * performModifySystemMaxPhantom writes.
     */
    private fun checkActivateAndChangeUi() {

        val currentAdbPort = WDPairInfoRepo.getAdbPort()
        if (currentAdbPort == -1) {
            onCheckActivationFail(4)
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val tool = AdbShellCmdTool(this@AddDevice2Activity)
                .setPort(currentAdbPort)
            tool.setCallback { isSuccess, result, t ->
                runOnUiThread {
                    haveActivationResponded = true
                    if (!isSuccess) {
                        // Type 3 means the shell call itself failed. Type 1 means the call
                        // succeeded but the expected value was not in its output.
                        onCheckActivationFail(3, result, t)
                    } else if (result?.contains("2147483647") == true) {
                        // 激活成功
                        binding.needActiveLayout.visibility = View.GONE
                        saveOnceActivationSuccessFlag()
                        notifyVMOSAppActivationSuccess()
                    } else {
                        onCheckActivationFail(1, result)
                    }
                }
            }
            tool.send("/system/bin/dumpsys activity settings | grep max_phantom_processes")
        }
    }

    /**
     * Always shows the activation layout. Only after performActivation does it record a statistics
     * event with error details: the output on one line for types 1 and 2, the throwable text for
     * type 3, or a placeholder otherwise. The first two failures are silent, and the toast appears
     * from the third on.
     */
    internal fun onCheckActivationFail(
        failType: Int,
        result: String? = null,
        t: Throwable? = null
    ) {
        binding.needActiveLayout.visibility = View.VISIBLE

        if (hasPerformActivation) {
            val errorInfo = when (failType) {
                1 -> result?.replace("\n", "")?.trim()
                2 -> result?.replace("\n", "")?.trim()
                3 -> t.toString()
                else -> "empty_error_info"
            }

            StatisticsTool.onActivationFailEvent(failType, errorInfo)

            activationFailCount++
            if (activationFailCount < 3) {
                return
            }

            // 激活失败，提示
            ToastUtil.showShort(this, resources.getString(R.string.activation_fail))
        }
    }

    fun saveOnceActivationSuccessFlag() {
        // Writes to the separate SPUtils file "once_activation", not to the default preferences.
        val sp = SPUtils.getInstance("once_activation")
        sp.put("once_activation_success", true)
    }

    /**
     * Calls another process's content provider with ACTIVE_STATUS set to true and logs the boolean
     * it returns. A null reply logs null, and any exception, such as a missing provider, is only
     * logged.
     */
    fun notifyVMOSAppActivationSuccess() {
        val bundle = Bundle().apply {
            putBoolean("ACTIVE_STATUS", true)
        }
        try {
            val callResult = this.contentResolver.call(
                Uri.parse("content://com.galtator.provider.dataReceiveProvider"),
                "notifyVMOSAppActivationSuccess",
                null,
                bundle
            )
            val result = callResult?.getBoolean("notifyVMOSAppActivationSuccess")
            printLog("$TAG notifyVMOSAppActivationSuccess called result : $result")
        } catch (e: Exception) {
            e.printStackTrace()
            printLog("$TAG notifyVMOSAppActivationSuccess called exception : $e")
        }
    }

    /**
     * Checks that the paired adb port answers by sending an echo. If the marker comes back,
     * activation continues. A missing port, a failed call or other output leads to the preparation
     * page instead.
     */
    private fun checkWDPairStateAndPerformAfter() {
        val currentAdbPort = WDPairInfoRepo.getAdbPort()
        if (currentAdbPort == -1) {
            printLog("$TAG checkWDPairStateAndPerformAfter 没有找到有效的adbd端口号")
            jumpToActivationPreparePage()
            return
        }
        val tool = AdbShellCmdTool(this)
        tool.setPort(currentAdbPort)
        tool.setCallback { isSuccess, result, _ ->
            if (!isSuccess) {
                jumpToActivationPreparePage()
                return@setCallback
            }
            if (result?.contains("check_pair") == true) {
                performActivation()
            } else {
                jumpToActivationPreparePage()
            }
        }
        tool.send("echo check_pair")
    }

    /**
     * The timeout watcher starts first, so its 10 seconds cover the shell write, the 1-second
     * settle wait and the verification.
     */
    private fun performActivation() {
        hasPerformActivation = true
        startCheckActivationTimeOutAndAfter()
        lifecycleScope.launch(Dispatchers.Main) {
            performModifySystemMaxPhantom()
            withContext(Dispatchers.IO) {
                // 等待配置生效
                delay(1000L)
            }
            checkActivateAndChangeUi()
        }
    }

    /**
     * Polls once a second. It stops as soon as a response has been recorded, or after 10000 ms
     * without one, in which case it shows the layout and a failure toast. Because the response is
     * checked before the timeout, an answer that arrives as time runs out still wins.
     */
    private fun startCheckActivationTimeOutAndAfter() {
        activationStartTime = System.currentTimeMillis()
        haveActivationResponded = false
        lifecycleScope.launch(Dispatchers.IO) {
            while (true) {
                val timeout = System.currentTimeMillis() - activationStartTime >= 10000L
                if (haveActivationResponded) {
                    break
                }
                if (timeout && !haveActivationResponded) {
                    withContext(Dispatchers.Main) {
                        binding.needActiveLayout.visibility = View.VISIBLE
                        ToastUtil.showShort(this@AddDevice2Activity, resources.getString(R.string.activation_fail))
                    }
                    break
                }
                delay(1000L)
            }
        }
    }

    /**
     * Sends both device_config commands in one shell line on IO. The second command writes the
     * value that checkActivateAndChangeUi searches for.
     */
    private suspend fun performModifySystemMaxPhantom() {
        withContext(Dispatchers.IO) {
            val currentAdbPort = WDPairInfoRepo.getAdbPort()
            AdbShellCmdTool(this@AddDevice2Activity)
                .setPort(currentAdbPort)
                .send("/system/bin/device_config set_sync_disabled_for_tests persistent; /system/bin/device_config put activity_manager max_phantom_processes 2147483647")
        }
    }

    /**
     * Notifications must be enabled, otherwise a tip dialog appears and nothing else happens. The
     * battery check runs only until its dialog has been shown once. For example, the first call
     * with optimisation active shows the dialog without navigating, and the next call opens the
     * page directly.
     */
    private fun jumpToActivationPreparePage() {
        if (!checkNotificationEnableAndShowDialog()) {
            return
        }

        if (!isOnceShowIgnoreBatteryOpt) {
            if (checkIsIgnoringBatteryOptimizations()) {
                startActivity(
                    Intent(
                        this@AddDevice2Activity,
                        ActivationPrepareActivity::class.java
                    )
                )
            }
        } else {
            startActivity(Intent(this@AddDevice2Activity, ActivationPrepareActivity::class.java))
        }
    }

    private fun checkNotificationEnableAndShowDialog(): Boolean {
        // Returns true when notifications are enabled. Returns false after showing the tip dialog.
        val notificationEnable = NotificationManagerCompat.from(this).areNotificationsEnabled()
        printLog("$TAG checkNotificationEnable: $notificationEnable")
        return if (!notificationEnable) {
            AllowNotificationTipDialog(this).show()
            false
        } else {
            true
        }
    }

    private fun checkIsIgnoringBatteryOptimizations(): Boolean {
        val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager
        // If PowerManager is unavailable, the result is null and counts as ignoring optimisation,
        // so no dialog is shown.
        val ignoreBatteryOpt = powerManager?.isIgnoringBatteryOptimizations(packageName)
        return if (ignoreBatteryOpt == false) {
            IgnoreBatteryOptimizeTipDialog(this).show()
            isOnceShowIgnoreBatteryOpt = true
            false
        } else {
            true
        }
    }
}
