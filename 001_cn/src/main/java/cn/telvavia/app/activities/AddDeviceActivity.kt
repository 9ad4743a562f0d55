/*
 * Lists system images from the server and from local storage, downloads them with Aria, and starts
 * a virtual machine from a chosen image. getRomList fills deviceRomList and marks entries whose
 * file already exists as local. sortRomList and downloadSort then regroup the list and rebuild
 * taskIds so that position i in both lists refers to the same row. Adapter clicks check storage
 * permission, login and VIP state before downloading or adding a machine, and Aria listener
 * callbacks update progress and local flags before reposting the list through mHandler. A separate
 * group of methods raises max_phantom_processes over wireless ADB, checks the result, gives up
 * after ten seconds and reports the outcome.
 */
package cn.telvavia.app.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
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
import cn.telvavia.app.activities.adapter.DeviceRomAdapter
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.data.DownLoadTaskBean
import cn.telvavia.app.databinding.ActivityAddDeviceBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.OpenFloatWindowPermissionDialog
import cn.telvavia.app.dialog.StandardForTxtDialog
import cn.telvavia.app.mainPackageFilesDir
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.httpok.HttpRequest
import cn.telvavia.app.httpok.OnHttpRequestCallBack
import cn.telvavia.app.manager.ApplicationAgent
import cn.telvavia.app.model.DeviceRomBean
import cn.telvavia.app.model.RomListModel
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
import com.galtator.assistant.utils.StatisticsTool
import com.galtator.assistant.utils.printLog
import com.galtator.sdk.VMOSAppContext
import com.galtator.utils.FileUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

/**
 * Implements DownloadTaskListener so that Aria download events for this activity arrive in the on*
 * overrides near the end of the class.
 */
class AddDeviceActivity : BaseActivity<ActivityAddDeviceBinding>(), DownloadTaskListener {

    val TAG: String = AddDeviceActivity::class.java.simpleName
    /**
     * Rows shown by mAdapter, kept in display order. Every reorder method rewrites it in place,
     * and adapter positions index straight into it.
     */
    var deviceRomList: ArrayList<DeviceRomBean>? = null
    var mAdapter: DeviceRomAdapter? = null
    /**
     * Parallel to deviceRomList: entry i holds the Aria task id for row i, or null when no
     * download was created. downloadSort keeps the two lists aligned by matching versionName.
     */
    var taskIds: ArrayList<DownLoadTaskBean>? = null
    var downloadAble = false

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AddDeviceActivity::class.java))
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityAddDeviceBinding =
        ActivityAddDeviceBinding.inflate(inflater)

    override fun onAfterViews() {
        // Registers with Aria before any download starts, so DownloadTaskListener callbacks reach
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
        mAdapter = DeviceRomAdapter(this)
        binding.deviceRecyclerView.setHasFixedSize(false)
        binding.deviceRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.deviceRecyclerView.addItemDecoration(SpacesItemDecoration(20))
        binding.deviceRecyclerView.adapter = mAdapter
        // Each callback receives an adapter position and uses it as an index into both
        // deviceRomList and taskIds. Those lists must not be reordered between the click and the
        // lookup.
        mAdapter!!.onDeviceRomItemClickListener = (object :
            DeviceRomAdapter.OnDeviceRomItemClickListener {
            override fun onDownLoadClick(position: Int) {
                Log.e(TAG, "onDownLoadClick: ---下载")
                // Storage permission comes first. Without it, no login or VIP check runs and the
                // click ends after the permission handling.
                if (!PermissionUtil.checkedPermission(
                        this@AddDeviceActivity,
                        PermissionUtil.ALBUM_PERMISSION
                    )
                ) {
                    // On the huawei channel an explanation dialog comes before the system request,
                    // and only once. After showPermissionBefore has set apply_save_permission,
                    // later clicks only show a toast.
                    if (ApplicationAgent.getChannel(this@AddDeviceActivity) == "huawei") {
                        if (PreferenceUtils.getInstance(this@AddDeviceActivity)
                                .getBoolean("apply_save_permission", false)
                        ) {
                            ToastUtil.showShort(this@AddDeviceActivity, "该功能需要开启存储权限！")
                        } else {
                            showPermissionBefore()
                        }
                    } else {
                        PermissionUtil.applyPermissions(
                            this@AddDeviceActivity,
                            PermissionUtil.ALBUM_PERMISSION
                        )
                    }
                } else {
                    //判断登录状态
                    if (!DataUtils.isLogin(this@AddDeviceActivity)) {
                        Toast.makeText(this@AddDeviceActivity, "请登录", Toast.LENGTH_SHORT).show()
                        LoginActivity.launch(this@AddDeviceActivity)
                    } else {
                        //判断VIP状态
                        if (DataUtils.hasVIPPermission(this@AddDeviceActivity)) {
                            // Clears the pause and cancel flags left by an earlier stop or cancel,
                            // so the row shows as a fresh download.
                            deviceRomList!![position].pause = false
                            deviceRomList!![position].setCancel(false)
                            downloadRom(position)
                        } else {
                            AlertDialogKit.Builder(this@AddDeviceActivity)
                                .setTitle("开通VIP")
                                .setMessage("该功能仅限VIP用户使用，是否前往购买VIP？")
                                .setNegativeButton(getString(R.string.btn_negative_button)) { dialogInterface, id ->
                                    dialogInterface.dismiss()
                                }
                                .setPositiveButton(getString(R.string.btn_positive_button)) { dialogInterface, id ->
                                    VipActivity.launch(this@AddDeviceActivity)
                                    dialogInterface.dismiss()
                                }.create().show()
                        }
                    }
                }
            }

            // Deletes the downloaded file named after the row's versionName in
            // mainPackageFilesDir. When the delete succeeds the row leaves the local group. When
            // the file is missing or the delete fails, only a log line is written.
            override fun onDeleteClick(position: Int) {
                Log.e(TAG, "onDeleteClick: 删除")
                //删除
                val context = VMOSAppContext.getContext()
                val dir: File = context.mainPackageFilesDir
                val versionName = deviceRomList!![position].getVersionName()
                val file = File(dir, versionName!!) // 指定要删除的文件的路径和文件名
                // 判断文件是否存在
                if (file.exists()) {
                    // 删除文件
                    val success = file.delete()
                    if (success) {
                        // 文件删除成功
                        deviceRomList!![position].local = false
                        // The row is no longer local, so downloadSort moves it into the
                        // downloading or remote group before the adapter is refreshed.
                        downloadSort()
                        mAdapter!!.setData(deviceRomList!!)
                    } else {
                        // 文件删除失败
                        Log.e(TAG, "onDeleteClick: ----file delete failure")
                    }
                } else {
                    // 文件不存在
                    Log.e(TAG, "onDeleteClick: ----file no exists")
                }
            }

            // Adding a machine needs a login. getUser then refreshes the stored user and goes on
            // to startAddVm when the server accepts.
            override fun onAddClick(position: Int) {
                Log.e(TAG, "onAddClick: 添加")
                //判断登录缓存
                if (!DataUtils.isLogin(this@AddDeviceActivity)) {
                    Toast.makeText(this@AddDeviceActivity, "请登录", Toast.LENGTH_SHORT).show()
                    LoginActivity.launch(this@AddDeviceActivity)
                } else {
                    getUser(position)
                }
            }

            // Toggles one download. The row's pause flag picks resume or stop. The UI change is
            // posted to mHandler, while the Aria call runs at once with the task id stored for
            // that position.
            override fun onPauseClick(position: Int) {
                Log.e(TAG, "onPauseClick: pause---->" + deviceRomList!![position].pause)
                if (deviceRomList!![position].pause) {// 暂停状态
                    Log.e(TAG, "onPauseClick: 继续========")
                    mHandler.post {
                        deviceRomList!![position].pause = false
                        downloadSort()
                        mAdapter!!.setData(deviceRomList!!)
                    }
                    Aria.download(this).load(taskIds!![position].taskId!!).resume()
                    Log.e(
                        TAG,
                        "恢复任务: --》index=$position ---> taskId=${taskIds!![position].taskId}"
                    )
                } else {
                    Log.e(TAG, "onPauseClick: 暂停")
                    mHandler.post {
                        deviceRomList!![position].pause = true
                        // A paused row shows zero speed because onTaskRunning stops updating it.
                        deviceRomList!![position].setSpeed("0b/s")
                        downloadSort()
                        mAdapter!!.setData(deviceRomList!!)
                    }
                    Aria.download(this).load(taskIds!![position].taskId!!).stop()
                    Log.e(
                        TAG,
                        "暂停任务: --》index=$position ---> taskId=${taskIds!![position].taskId}"
                    )
                }
            }

            // Cancels the Aria task and clears its stored id. The row is then reset to not local,
            // progress 0 and zero speed, so downloadSort puts it back among the remote entries.
            override fun onCancelClick(position: Int) {
                Log.e(TAG, "onCancelClick: 取消")
                Aria.download(this).load(taskIds!![position].taskId!!).cancel(true)
                taskIds!![position].taskId = null
                mHandler.post {
                    deviceRomList!![position].setCancel(true)
                    deviceRomList!![position].local = false
                    deviceRomList!![position].setProgress(0)
                    deviceRomList!![position].setSpeed("0b/s")
                    downloadSort()
                    mAdapter!!.setData(deviceRomList!!)
                }
            }

            override fun openOrCloseAll(position: Int, current: Int) {
                openAllList(current)
            }
        })
    }

    /**
     * Starts an Aria download of the row's URL into mainPackageFilesDir and stores the returned
     * task id at the same position in taskIds, which onPauseClick and onCancelClick read later.
     */
    fun downloadRom(position: Int) {
        val bean: DeviceRomBean = deviceRomList!![position]
        val context = VMOSAppContext.getContext()
        val fileDir: File = context.mainPackageFilesDir
        Log.e(
            TAG,
            "downloadRom: 地址--》" + fileDir.absolutePath + "/" + bean.getVersionName()
        )
        Log.e(TAG, "downloadRom: --->https://files.example/romVersion/2022090819234209650.7z")
        val target = Aria.download(this).load(bean.getUrl()!!)
        // The bundled-image tag writes to the fixed zip name that getRomList copies from assets.
        // Every other row is saved under its versionName, which is the name getRomList and
        // onTaskComplete test for existence.
        if (deviceRomList!![position].getTag() == "Androird_7.1_local") {// 系统版本
            taskIds!![position].taskId = (
                target.setFilePath(
                    "${VMOSAppContext.getContext().mainPackageFilesDir.absolutePath}/android7.1精简版64位(新).zip",
                ).create()
            )
        } else {
            taskIds!![position].taskId = (
                target.setFilePath(
                    "${VMOSAppContext.getContext().mainPackageFilesDir.absolutePath}/${bean.getVersionName()}",
                ).create()
            )
        }
        // Progress 1 places the row in the 1..99 range that downloadSort treats as downloading,
        // before Aria reports any progress.
        mHandler.post {
            deviceRomList!![position].setProgress(1)
            downloadSort()
            mAdapter!!.setData(deviceRomList!!)
        }
        Log.e(
            TAG,
            "downloadRom: --》index=$position ---> taskId=${taskIds!![position].taskId}"
        )
    }


    /**
     * Shown when stopRunningVmId returns 3. The skip button closes the machine whose id is stored
     * under running_vm_id_key, but only when its status is 5. It then clears that key and starts
     * the new machine. The other button opens VipActivity instead.
     */
    fun showNoVipDialog(vmId: Int, position: Int) {
        val preferenceUtils = PreferenceUtils.getInstance(this)
        val runningVmId = preferenceUtils.getString("running_vm_id_key", "")
        Log.e(MyVmUtils.TAG, "showVip: 需要购买VIP====运行中的vmId = $runningVmId")
        AlertDialogKit.Builder(this)
            .setTitle("是否购买VIP")
            .setMessage("非VIP用户最多启动一个虚拟机，是否去购买VIP？")
            .setNegativeButton(getString(R.string.btn_skip_button)) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // The stored id must be present and numeric here, or the non-null assertions
                // throw.
                val status = VMOSManagerUtils.getStatus(runningVmId!!.toIntOrNull()!!)
                if (status != null && status == 5) {// 开机状态
                    Log.e(
                        MyVmUtils.TAG, "saveRunningVmId: 之前开机的vmId{" + runningVmId
                                + "}处于开机状态"
                    )
                    VMOSManagerUtils.closeVm(this, runningVmId.toIntOrNull()!!)
                    preferenceUtils.removeKey("running_vm_id_key")
                }
                startLoadRom(vmId, position)
            }
            .setPositiveButton(getString(R.string.btn_positive_continue)) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // FLAG_ACTIVITY_NEW_TASK is added, so VipActivity is started as a new task.
                val intent = Intent(this@AddDeviceActivity, VipActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
            .create()
            .show()
    }

    /**
     * Hands the machine id, the row's versionName and its tag to StartRomActivity. This screen
     * then finishes, so going back does not return to the list.
     */
    fun startLoadRom(vmId: Int, position: Int) {
        val intent = Intent(this@AddDeviceActivity, StartRomActivity::class.java)
        intent.putExtra("vmId", vmId)
        intent.putExtra("romName", deviceRomList!![position].getVersionName())
        intent.putExtra("tag", deviceRomList!![position].getTag())
        startActivity(intent)
        finish()
    }


    private fun initListener() {
        binding.flBack.setOnClickListener {
            this.finish()
        }
    }

    /**
     * Requests the image list. On success it replaces deviceRomList, sets each row's local flag,
     * then sorts and shows the list. On error it shows the server message in a toast.
     */
    fun getRomList() {
        HttpRequest.getRequest().romList(RomListModel::class.java,
            object : OnHttpRequestCallBack<RomListModel> {
                override fun onHttpResponse(obj: RomListModel?) {
                    obj!!.let {
                        //数据赋值
                        if (obj.getData() != null) {
                            // The list is created lazily and cleared instead of replaced, so the
                            // object the adapter was given stays the same one.
                            if (deviceRomList == null) {
                                deviceRomList = ArrayList()
                            }
                            deviceRomList!!.clear()
                            deviceRomList!!.addAll(obj.getData()!!)

                            // The index walks obj.getData() while reading deviceRomList. This
                            // works because both hold the same rows in the same order right after
                            // addAll.
                            for (i in 0 until obj.getData()!!.size) {
                                // The bundled image always counts as local. Its zip is copied from
                                // assets on first use, so a later download or start finds the file
                                // in mainPackageFilesDir.
                                if (deviceRomList!![i].getTag() == "Androird_7.1_local") {// 系统版本
                                    deviceRomList!![i].local = true

                                    val dir: File = VMOSAppContext.getContext().mainPackageFilesDir
                                    val file = File(
                                        dir,
                                        "android7.1精简版64位(新).zip"
                                    )
                                    if (!file.exists()) {// 判断当前文件是否存在，不存在则复制到目录下
                                        FileUtils.copyInputStreamToFile(
                                            assets.open(file.name),
                                            file
                                        )
                                    }
                                } else {
                                    // Any other row is local only when a file named after its
                                    // versionName exists in mainPackageFilesDir.
                                    deviceRomList!![i].setLocal(
                                        File(
                                            VMOSAppContext.getContext().mainPackageFilesDir,
                                            obj.getData()!![i].getVersionName()
                                        ).exists()
                                    )
                                }
                            }

                            // Sorting must come before setData, because sortRomList also builds
                            // the taskIds entries that later clicks index into.
                            sortRomList()
                            mAdapter!!.setData(deviceRomList!!)
                        }
                    }
                }

                override fun onHttpError(errorCode: String?, errorMsg: String?) {
                    Log.e(TAG, "onHttpError: $errorCode---$errorMsg")
                    ToastUtil.showShort(this@AddDeviceActivity, errorMsg)
                }

                override fun onHttpComplete() {

                }
            })
    }

    /**
     * 本地数据排前面 服务器排序
     */
    fun sortRomList() {
        // Moves local rows ahead of remote ones and keeps the server order inside each group.
        // Example: [remote A, local B, remote C] becomes [B, A, C]. An empty or null list is left
        // untouched.
        val localRom = ArrayList<DeviceRomBean>()
        val httpRom = ArrayList<DeviceRomBean>()
        if (deviceRomList != null && deviceRomList!!.size > 0) {
            for (bean in deviceRomList!!) {
                if (bean.isLocal()) {
                    localRom.add(bean)
                } else {
                    httpRom.add(bean)
                }
            }

            deviceRomList!!.clear()
            deviceRomList!!.addAll(localRom)
            deviceRomList!!.addAll(httpRom)
            if (null == taskIds) {
                taskIds = ArrayList()
            }
            // Appends one DownLoadTaskBean per row, with that row's index, its versionName and no
            // task id yet.
            for (i in deviceRomList!!.indices) {
                (taskIds as ArrayList<DownLoadTaskBean>).add(
                    DownLoadTaskBean(
                        i,
                        deviceRomList!![i].getVersionName(),
                        null
                    )
                )
            }
            Log.e(
                TAG, "sortRomList: 重新排序后的deviceRomList=" + deviceRomList!!.size
                        + " ----当前手机版本-> " + Build.VERSION.SDK_INT
            )
        }
    }

    /**
     * Regroups rows as local first, then downloading (progress 1..99), then the rest, keeping the
     * order inside each group. Example: [A remote progress 0, B remote progress 40, C local]
     * becomes [C, B, A].
     */
    fun downloadSort() {
        val localRom = ArrayList<DeviceRomBean>()
        val downRom = ArrayList<DeviceRomBean>()
        val httpRom = ArrayList<DeviceRomBean>()
        // A list with 0 or 1 rows is returned unchanged, and taskIds is not rebuilt either.
        if (deviceRomList != null && deviceRomList!!.size > 1) {
            for (bean in deviceRomList!!) {
                if (bean.isLocal()) {
                    localRom.add(bean)
                    continue
                }
                // Progress 0 means not started or reset, and 100 falls outside the range. Both
                // count as remote rows here.
                if (bean.progress in 1..99) {
                    downRom.add(bean)
                } else {
                    httpRom.add(bean)
                }
            }
            deviceRomList!!.clear()
            deviceRomList!!.addAll(localRom)
            deviceRomList!!.addAll(downRom)
            deviceRomList!!.addAll(httpRom)

            if (null == taskIds) {
                taskIds = ArrayList()
                for (i in deviceRomList!!.indices) {
                    (taskIds as ArrayList<DownLoadTaskBean>).add(
                        DownLoadTaskBean(
                            i,
                            deviceRomList!![i].getVersionName(),
                            null
                        )
                    )
                }
            } else {
                // Rebuilds taskIds in the new row order. Each new entry takes index i and the task
                // id of the old entry with the same versionName, so a running download's id
                // follows its row. Rows with no matching old entry get no taskIds entry.
                val temp = ArrayList<DownLoadTaskBean>()
                // 遍历排序后的数据
                for (i in deviceRomList!!.indices) {
                    // 遍历之前的数据
                    for (bean in taskIds!!) {
                        if (bean.versionName == deviceRomList!![i].getVersionName()) {
                            temp.add(
                                DownLoadTaskBean(
                                    i, deviceRomList!![i].getVersionName(), bean.taskId
                                )
                            )
                        }
                    }
                }
                taskIds!!.clear()
                taskIds!!.addAll(temp)
            }
            Log.e(
                TAG, "sortRomList: 重新排序后的deviceRomList=" + deviceRomList!!.size
                        + " ----当前手机版本-> " + Build.VERSION.SDK_INT
            )
        }
    }

    /**
     * Changes which rows are shown when a section is expanded or collapsed. Type 1 keeps every
     * local row and at most the first two remote rows. Type 2 keeps at most the first two local
     * rows and every remote row. Downloading rows are always kept. Other type values do nothing.
     */
    fun openAllList(type: Int) {
        val localRomData = localRomData()
        val httpRomData = httpRomData()
        val loadingRomData = loadingRomData()
        when (type) {
            1 -> {
                deviceRomList!!.clear()
                deviceRomList!!.addAll(loadingRomData)
                deviceRomList!!.addAll(localRomData)
                // With three or more remote rows only the first two stay, so with five remote rows
                // the list shrinks by three until getRomList fills it again.
                if (httpRomData.size > 2) {
                    deviceRomList!!.add(httpRomData[0])
                    deviceRomList!!.add(httpRomData[1])
                } else {
                    deviceRomList!!.addAll(httpRomData)
                }
                // downloadSort runs after trimming and reorders the kept rows as local,
                // downloading, remote, so downloading rows end up after the local ones even though
                // they were added first.
                downloadSort()
                mAdapter!!.setData(deviceRomList!!)
            }
            2 -> {
                deviceRomList!!.clear()
                deviceRomList!!.addAll(loadingRomData)
                if (localRomData.size > 2) {
                    deviceRomList!!.add(localRomData[0])
                    deviceRomList!!.add(localRomData[1])
                } else {
                    deviceRomList!!.addAll(localRomData)
                }
                deviceRomList!!.addAll(httpRomData)
                downloadSort()
                mAdapter!!.setData(deviceRomList!!)
            }
        }
    }

    /**
     * Returns the local rows of deviceRomList in their current order. It, loadingRomData and
     * httpRomData together split the list into three groups with no overlap.
     */
    fun localRomData(): ArrayList<DeviceRomBean> {
        val localData = ArrayList<DeviceRomBean>()
        for (i in 0 until deviceRomList!!.size) {
            if (deviceRomList!![i].isLocal()) {
                localData.add(deviceRomList!![i])
            }
        }
        return localData
    }

    /**
     * Returns non-local rows whose progress is neither 0 nor 100, meaning downloads that are
     * active or paused partway.
     */
    fun loadingRomData(): ArrayList<DeviceRomBean> {
        val loading = ArrayList<DeviceRomBean>()
        for (i in 0 until deviceRomList!!.size) {
            if (!deviceRomList!![i].isLocal()) {
                if (deviceRomList!![i].getProgress() != 0 && deviceRomList!![i].getProgress() != 100) {
                    loading.add(deviceRomList!![i])
                }
            }
        }
        return loading
    }

    /**
     * Returns non-local rows whose progress is 0 or 100, the complement of loadingRomData among
     * remote rows.
     */
    fun httpRomData(): ArrayList<DeviceRomBean> {
        val listData = ArrayList<DeviceRomBean>()
        for (i in 0 until deviceRomList!!.size) {
            if (!deviceRomList!![i].isLocal()) {
                if (deviceRomList!![i].getProgress() != 0 && deviceRomList!![i].getProgress() != 100) {
                    continue
                }
                listData.add(deviceRomList!![i])
            }
        }
        return listData
    }

    /**
     * Asks for the floating-window permission. The result is saved in the view model and under a
     * per-machine preference key, so each vmId has its own answer.
     */
    private fun requestFloatWindowPermission(vmId: Int) {
        PermissionUtils.requestPermission(this, object : OnPermissionResult {
            override fun permissionResult(isOpen: Boolean) {
                // 处理返回结果，isOpen 为用户是否开启
                viewModel.setFloatingWindowEnabled(isOpen)
                PreferenceUtils.getInstance(this@AddDeviceActivity)
                    .setBoolean("vm_floating_window_key_$vmId", isOpen)
            }
        })
        // When the view model reports the window permission as granted,
        // WindowPermissionDialogActivity opens 500 ms later with request_permission set to false
        // and the machine id.
        if (viewModel.isGrantedWindowPermission()) {
            binding.root.postDelayed({
                this.startActivity(Intent(this, WindowPermissionDialogActivity::class.java).apply {
                    putExtra("request_permission", false)
                    putExtra("vmId", vmId)
                })
            }, 500)
        }
    }

    /**
     * Fetches the current user in lifecycleScope, so the request is cancelled with the activity.
     */
    fun getUser(position: Int) {
        lifecycleScope.launch {
            val service = SimpleHttpClient.service()
            val userInfo = try {
                service.getUserInfo()!!
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine ends normally. Any other failure only
                // shows a network toast.
                if (e is CancellationException) throw e
                ToastUtil.showShort(this@AddDeviceActivity, "网络异常请稍后重试！")
                return@launch
            }
            // Code 0 stores the returned user and continues to startAddVm. Any other code removes
            // the stored user. 10010 opens the login screen, and other codes show the network
            // toast.
            if (userInfo.code == 0) {
                PreferenceUtils.getInstance(this@AddDeviceActivity)
                    .setUserBean("userInfo_key", userInfo.data)
                startAddVm(position)
            } else {
                PreferenceUtils.getInstance(this@AddDeviceActivity)
                    .removeKey("userInfo_key")
                if (userInfo.code == 10010) {
                    startActivity(Intent(this@AddDeviceActivity, LoginActivity::class.java))
                } else {
                    ToastUtil.showShort(this@AddDeviceActivity, "网络异常请稍后重试！")
                }
            }
        }
    }

    /**
     * Decides the new machine's id and whether it may start. A non-VIP user with any earlier
     * machine only sees a VIP prompt and nothing starts.
     */
    private fun startAddVm(position: Int) {
        // 限制：非VIP最多启动一个虚拟机
        val historyVmIds = MyVmUtils.getHistoryVmIds(this)
        if (historyVmIds != null && historyVmIds.isNotEmpty() && !DataUtils.hasVIPPermission(this)
        ) {
            AlertDialogKit.Builder(this)
                .setTitle("开通VIP")
                .setMessage("启动多个虚拟机，该功能仅限VIP用户使用，是否前往购买VIP？")
                .setNegativeButton(this.getString(R.string.btn_negative_button)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .setPositiveButton(getString(R.string.btn_positive_button)) { dialogInterface, _ ->
                    VipActivity.launch(this)
                    dialogInterface.dismiss()
                }
                .create()
                .show()
            return
        }

        val preferenceUtils = PreferenceUtils.getInstance(this@AddDeviceActivity)
        val vmIds = preferenceUtils.getVmIds()//历史vmId集合
        Log.e(TAG, "onAddClick: 历史存储的vmId列表-->$vmIds")
        // With no stored ids, maxValue stays -1.
        val maxValue = vmIds?.let { MyVmUtils.getMaxVmIdNumber(it) } ?: -1// 从已存在的默认id中找最大值的id
        Log.e(TAG, "onAddClick: vmId列表中的最大值-->$maxValue")
        // Example: stored ids with a largest number of 3 give vmId 4, and no stored ids give vmId
        // 1.
        val vmId = if (maxValue == -1) 1 else maxValue + 1//默认从1开启
        Log.e(TAG, "onAddClick: -->正在启动的vmId = $vmId")

        //权限检测
        if (!PermissionUtils.checkPermission(this@AddDeviceActivity)) {
            // Without the floating-window permission a dialog is shown first. Its callback
            // requests the permission. Cancelling it continues the same way as the granted branch
            // below.
            val dialog = OpenFloatWindowPermissionDialog(this@AddDeviceActivity)
            dialog.setOnCallback { requestFloatWindowPermission(vmId) }
            dialog.setOnCancelListener {
                // A result of 3 from stopRunningVmId sends the flow to showNoVipDialog. Any other
                // result starts the machine directly.
                if (MyVmUtils.stopRunningVmId(this@AddDeviceActivity, vmId) == 3) {
                    showNoVipDialog(vmId, position)
                } else {
                    startLoadRom(vmId, position)
                }
            }
            dialog.show()
        } else {
            if (MyVmUtils.stopRunningVmId(this@AddDeviceActivity, vmId) == 3) {
                showNoVipDialog(vmId, position)
            } else {
                startLoadRom(vmId, position)
            }
        }
    }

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

    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
        Log.e(TAG, "onTaskFail: 下载失败 ---->$e")
        ToastUtil.showShort(this, "下载失败")
    }

    /**
     * Finds the row whose URL equals the task key and resets its download state. Progress 0 moves
     * it out of the downloading group, and its local flag is set again from the file on disk.
     */
    override fun onTaskComplete(task: DownloadTask?) {
        Log.e(TAG, "onTaskComplete: 任务完成")
        for (i in 0 until deviceRomList!!.size) {
            if (task!!.key == deviceRomList!![i].getUrl()) {
                Log.e(TAG, "taskComplete: ----任务" + task.taskName + "完成->" + task.percent)
                mHandler.post {
                    deviceRomList!![i].setCancel(false)
                    deviceRomList!![i].setPause(false)
                    deviceRomList!![i].setProgress(0)
                    deviceRomList!![i].setSpeed("0b/s")
                    // The bundled image is marked local without a file check, the same as in
                    // getRomList.
                    if (deviceRomList!![i].getTag() == "Androird_7.1_local") {
                        deviceRomList!![i].local = true
                    } else {
                        deviceRomList!![i].setLocal(
                            File(
                                VMOSAppContext.getContext().mainPackageFilesDir, deviceRomList!![i].getVersionName()
                            ).exists()
                        )
                    }
                    downloadSort()
                    mAdapter!!.setData(deviceRomList!!)
                }


            }
        }
    }

    /**
     * Copies Aria's percent and speed text into the matching row, then reposts a sort and refresh.
     * The matching uses the task key against the row URL.
     */
    override fun onTaskRunning(task: DownloadTask?) {
        for (i in 0 until deviceRomList!!.size) {
            if (task!!.key == deviceRomList!![i].getUrl()) {
                Log.e(TAG, "running: ----任务" + task.taskName + "进度->" + task.percent)
                // A reported 0 is stored as 1, so a just-started task stays in the 1..99
                // downloading range and does not fall back among the remote rows.
                deviceRomList!![i].setProgress(if (task.percent == 0) 1 else task.percent)
                deviceRomList!![i].setSpeed(task.convertSpeed.uppercase(Locale.getDefault()))
                task.speed
                mHandler.post {
                    downloadSort()
                    mAdapter!!.setData(deviceRomList!!)
                }

            }
        }
    }

    override fun onNoSupportBreakPoint(task: DownloadTask?) {
        Log.e(TAG, "onNoSupportBreakPoint: ")
    }

    /**
     * Explains the storage permission before asking for it. Confirming saves
     * apply_save_permission, so later huawei-channel clicks only show a toast, and then requests
     * the permission.
     */
    fun showPermissionBefore() {
        val dia = StandardForTxtDialog(this)
        dia.setTitle("提示")
        val des = resources.getString(R.string.before_permission_ex_storage)
        dia.setContent(des)
        dia.show()
        dia.setCancelStr("取消")
        dia.setSureStr("允许")
        dia.setListener(object : StandardForTxtDialog.OnClickedListener {
            override fun onConfirm() {
                PreferenceUtils.getInstance(this@AddDeviceActivity)
                    .setBoolean("apply_save_permission", true)
                PermissionUtil.applyPermissions(
                    this@AddDeviceActivity,
                    PermissionUtil.ALBUM_PERMISSION
                )
            }
        })
    }

    /**
     * Stops and removes every Aria task of this screen before the activity is destroyed, so no
     * download keeps running for a list that no longer exists.
     */
    override fun onDestroy() {
        Aria.download(this).stopAllTask()
        Aria.download(this).removeAllTask(false)
        super.onDestroy()
    }

    /**
     * Built with NewInstanceFactory, so SynoTixViewModel is created through its no-argument
     * constructor.
     */
    private val viewModel by viewModels<SynoTixViewModel> { ViewModelProvider.NewInstanceFactory() }

    /**
     * Time when the ten-second activation timeout started, set by
     * startCheckActivationTimeOutAndAfter.
     */
    private var activationStartTime = 0L

    /**
     * Counts reported activation failures. onCheckActivationFail shows a toast only once this
     * reaches 3.
     */
    private var activationFailCount: Int = 0

    /**
     * Set by performActivation. Success and failure statistics are reported only after an
     * activation has actually been attempted.
     */
    var hasPerformActivation = false
    /**
     * Set when a success result arrives. The timeout loop polls it and stops without reporting a
     * failure.
     */
    var haveActivationResponded = false
    private var isOnceShowIgnoreBatteryOpt = false// 本次运行当中 是否展示过后台电池优化弹窗

    /**
     * Runs dumpsys over the stored wireless ADB port and reads max_phantom_processes. Failures map
     * to codes: 4 no port, 1 setting not found, 2 value not raised, 3 command error.
     */
    private fun checkActivateAndChangeUi() {
        val port = WDPairInfoRepo.getAdbPort()
        if (port == -1) {
            onCheckActivationFail(4)
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val adbShellCmdTool = AdbShellCmdTool(this@AddDeviceActivity).setPort(port)
            adbShellCmdTool.setCallback { success, value, exception ->
                if (success) {
                    if (value?.contains("max_phantom_processes") == true) {
                        // This cannot fail to find a line, because the output contains
                        // max_phantom_processes and so has at least one non-blank line.
                        val lastLine = value.lines().last { it.isNotBlank() }
                        val maxPhantomProcess = Integer.MAX_VALUE.toString()
                        // Success means the last line contains the text of Integer.MAX_VALUE,
                        // 2147483647, which is the value performModifySystemMaxPhantom writes.
                        if (lastLine.contains(maxPhantomProcess)) {
                            ToastUtil.showShort(this@AddDeviceActivity, "已激活")
                            binding.needActiveLayout.visibility = View.GONE

                            // Success is reported to statistics only when this run actually
                            // performed the activation, not when it was already active.
                            if (hasPerformActivation) {
                                StatisticsTool.onActivationSuccessEvent(lastLine)
                            }
                            notifyVMOSAppActivationSuccess()
                            // Setting this stops the timeout loop, which then ends without calling
                            // onCheckActivationFail(4).
                            haveActivationResponded = true
                        } else {
                            onCheckActivationFail(2, value)
                        }
                    } else {
                        // 没有获取到激活状态
                        onCheckActivationFail(1, value)
                    }
                } else {
                    onCheckActivationFail(3, null, exception)
                }
            }
            adbShellCmdTool.send("/system/bin/dumpsys activity settings | grep max_phantom_processes")
        }
    }

    // 激活检测失败：显示激活提示，已执行过激活时上报失败信息
    internal fun onCheckActivationFail(errorCode: Int, result: String? = null, e: Throwable? = null) {
        // The activation hint is shown on every failure. Statistics and the failure count only
        // change after an activation was performed.
        binding.needActiveLayout.visibility = View.VISIBLE
        if (hasPerformActivation) {
            // Codes 1 and 2 send the command output flattened onto one line, code 3 sends the
            // exception text, and any other code, such as 4, sends a fixed placeholder.
            val errorValue =
                if (errorCode == 2 || errorCode == 1) result?.replace("\n", "")?.trim()
                else if (errorCode == 3) e.toString()
                else "empty_error_info"
            StatisticsTool.onActivationFailEvent(errorCode, errorValue)
            // Pre-increment: the first two failures return silently, and the third and every later
            // failure show the toast.
            if (++activationFailCount < 3) return
            ToastUtil.showShort(this, "激活失败")
        }
    }

    /**
     * Writes a success flag into the separate once_activation preferences file, apart from
     * PreferenceUtils storage.
     */
    fun saveOnceActivationSuccessFlag() {
        SPUtils.getInstance("once_activation").put("once_activation_success", true)
    }

    /**
     * Tells another app's content provider that activation succeeded by calling its
     * notifyVMOSAppActivationSuccess method with ACTIVE_STATUS true. The result is only logged.
     */
    fun notifyVMOSAppActivationSuccess() {
        val extras = Bundle().apply {
            putBoolean("ACTIVE_STATUS", true)
        }
        try {
            // The result is null when the provider returns no bundle.
            val result = contentResolver.call(
                Uri.parse("content://com.galtator.provider.dataReceiveProvider"),
                "notifyVMOSAppActivationSuccess",
                null,
                extras
            )?.getBoolean("notifyVMOSAppActivationSuccess")
            printLog("$TAG notifyVMOSAppActivationSuccess called result : $result")
        } catch (e: Exception) {
            e.printStackTrace()
            printLog("$TAG notifyVMOSAppActivationSuccess called exception : $e")
        }
    }

    /**
     * Sends an echo over wireless ADB. A reply containing the echoed text proves pairing and
     * starts activation. No port, a failed command or any other reply goes to the preparation
     * page.
     */
    private fun checkWDPairStateAndPerformAfter() {
        // 通过 echo 命令检查无线 ADB 是否已配对
        val port = WDPairInfoRepo.getAdbPort()
        if (port == -1) {
            printLog("$TAG checkWDPairStateAndPerformAfter 没有找到有效的adbd端口号")
            jumpToActivationPreparePage()
            return
        }
        val adbShellCmdTool = AdbShellCmdTool(this)
        adbShellCmdTool.setPort(port)
        adbShellCmdTool.setCallback { success, value, exception ->
            if (!success) {
                jumpToActivationPreparePage()
            } else {
                if (value?.contains("check_pair") == true) {
                    performActivation()
                } else {
                    jumpToActivationPreparePage()
                }
            }
        }
        adbShellCmdTool.send("echo check_pair")
    }

    /**
     * 通过激活程序激活
     */
    private fun performActivation() {
        // The flag is set before the timeout watcher and the check start, so their reports count
        // as part of this attempt.
        hasPerformActivation = true
        startCheckActivationTimeOutAndAfter()
        lifecycleScope.launch(Dispatchers.Main) {
            performModifySystemMaxPhantom()
            // Waits one second so the changed setting can apply before dumpsys reads it.
            withContext(Dispatchers.IO) {
                // 等待参数修改生效后再检测
                delay(1_000)
            }
            checkActivateAndChangeUi()
        }
    }

    // 10 秒内未收到激活结果则按失败处理
    private fun startCheckActivationTimeOutAndAfter() {
        // Restarts the timeout: the start time is reset and the responded flag is cleared, so a
        // success from an earlier attempt cannot end this watch.
        activationStartTime = System.currentTimeMillis()
        haveActivationResponded = false
        lifecycleScope.launch(Dispatchers.IO) {
            while (true) {
                // Polls once per second. About ten seconds after the start with no success,
                // failure code 4 is reported on the main thread and the loop ends.
                val isTimeOut = System.currentTimeMillis() - activationStartTime >= 10_000
                if (haveActivationResponded) return@launch
                if (isTimeOut && !haveActivationResponded) {
                    withContext(Dispatchers.Main) {
                        onCheckActivationFail(4)
                    }
                    return@launch
                }
                delay(1_000)
            }
        }
    }

    /**
     * Runs two shell commands on the IO dispatcher. The first turns off device_config sync
     * persistently. The second puts max_phantom_processes to 2147483647.
     */
    private suspend fun performModifySystemMaxPhantom() {
        withContext(Dispatchers.IO) {
            val port = WDPairInfoRepo.getAdbPort()
            AdbShellCmdTool(this@AddDeviceActivity)
                .setPort(port)
                .send("/system/bin/device_config set_sync_disabled_for_tests persistent; /system/bin/device_config put activity_manager max_phantom_processes 2147483647")
        }
    }

    /**
     * Opens ActivationPrepareActivity only when notifications are enabled. The
     * battery-optimization check runs at most once per run of this screen.
     */
    private fun jumpToActivationPreparePage() {
        if (!checkNotificationEnableAndShowDialog()) return
        // After the battery dialog has been shown once, later calls skip the check and open the
        // page even if the app is still not exempt.
        if (!isOnceShowIgnoreBatteryOpt) {
            // 本次运行中尚未提示过电池优化时，先检查白名单
            if (checkIsIgnoringBatteryOptimizations())
                startActivity(Intent(this, ActivationPrepareActivity::class.java))
        } else {
            startActivity(Intent(this, ActivationPrepareActivity::class.java))
        }
    }

    // 检测发送激活通知的前置必要逻辑
    private fun checkNotificationEnableAndShowDialog(): Boolean {
        // areNotificationsEnabled reflects the system setting for this app. When it is off, the
        // tip dialog is shown and the caller stops.
        val isEnableNotification = NotificationManagerCompat.from(this).areNotificationsEnabled()
        printLog("$TAG checkNotificationEnable: ${isEnableNotification}")
        if (!isEnableNotification) {
            AllowNotificationTipDialog(this).show()
            return false
        }
        return true
    }

    /**
     * 后台电池优化白名单检测逻辑
     */
    private fun checkIsIgnoringBatteryOptimizations(): Boolean {
        // Returns true when the app is exempt from battery optimization or the PowerManager cannot
        // be obtained. Otherwise it shows the tip dialog once, records that, and returns false.
        val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager
        val hasIgnore = powerManager?.isIgnoringBatteryOptimizations(packageName)
        // Only an explicit false counts as not exempt. A null result from a missing service falls
        // to the else branch and returns true.
        if (hasIgnore == false) {
            IgnoreBatteryOptimizeTipDialog(this).show()
            isOnceShowIgnoreBatteryOpt = true
        } else return true
        return false
    }


}
