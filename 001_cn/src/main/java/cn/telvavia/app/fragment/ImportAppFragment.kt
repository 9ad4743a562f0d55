/*
 * Shows a four-column grid of apps that the user can check and submit for import into the virtual
 * machine identified by vmId. The apps are either the device's installed apps or APK files on
 * shared storage. The list loads when the view is created and again on every search-text change,
 * through requestChooseApkList, which may first show a storage-permission notice. Loading reads
 * the source list on the IO dispatcher, merges it with the package names already present in the VM
 * client, and builds a fresh adapter on the main thread. Submitting queues the checked apps with
 * ImportAppManager, and EventBus events received between onStart and onStop update or remove rows
 * as their status changes.
 */
package cn.telvavia.app.fragment

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import cn.telvavia.app.R
import cn.telvavia.app.activities.adapter.ImportAppGridAdapter
import cn.telvavia.app.base.BaseCompatFragment
import cn.telvavia.app.databinding.FragmentImportInstalledAppBinding
import cn.telvavia.app.dialog.StandardForTxtDialog
import cn.telvavia.app.event.BatchImportAppInfoChangedEvent
import cn.telvavia.app.event.ImportAppInfoChangedEvent
import cn.telvavia.app.ktx.getInstalledPackageNames
import cn.telvavia.app.manager.ApplicationAgent
import cn.telvavia.app.manager.ImportAppManager
import cn.telvavia.app.model.ImportAppInfo
import cn.telvavia.app.utils.PermissionUtil
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.view.EmptyLayoutKit
import cn.telvavia.app.view.LoadingLayoutKit
import cn.telvavia.app.viewmodels.ImportAppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ImportAppFragment : BaseCompatFragment<FragmentImportInstalledAppBinding>() {

    /**
     * Four columns; the same manager is assigned to the RecyclerView on every successful load.
     */
    val myLayoutManager = GridLayoutManager(context, 4)
    var recyclerAdapter: ImportAppGridAdapter? = null
    private val viewModel: ImportAppViewModel by viewModels()
    /**
     * Removal animation length in milliseconds; the single-app removal handler also waits this
     * long plus 300 ms before fully refreshing the list.
     */
    val ITEM_REMOVE_DURATION = 100L

    companion object {
        /**
         * Shared by every instance, because it lives in the companion; each newInstance call
         * overwrites it, and all loads and submits read the current value.
         */
        @JvmField
        var vmId: Int = 0

        /**
         * Stored under the "type" argument; any value other than TYPE_INSTALLED, including a
         * missing argument, takes the APK-from-storage path.
         */
        const val TYPE_INSTALLED = 0

        const val TYPE_APK = 1

        fun newInstance(type: Int, vmId: Int): ImportAppFragment {
            this.vmId = vmId
            val fragment = ImportAppFragment()
            fragment.arguments = Bundle().apply {
                putInt("type", type)
            }
            return fragment
        }
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentImportInstalledAppBinding {
        return FragmentImportInstalledAppBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.searchLayout.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each keystroke reloads the whole source list and rebuilds the adapter, filtering by
            // the text in the search box at that moment.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requestChooseApkList(view.context, vmId)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.btnSubmitApp.setOnClickListener {
            // Runs only when an adapter exists and returns a non-null checked list.
            recyclerAdapter?.getCheckedApps()?.let {

                ImportAppManager.addToQueue(it)
                // The apps are queued before the queue is started, so this run includes them.
                ImportAppManager.startSingletonQueue(vmId)

                // Unchecks everything and disables the button; only an item click turns the button
                // back on.
                recyclerAdapter!!.resetCheckedApps()
                binding.btnSubmitApp.isEnabled = false
            }
        }
        requestChooseApkList(view.context, vmId)
    }

    /** 申请权限
     *  只在华为渠道需要提前申请sdcard权限
     * */
    fun requestChooseApkList(
        context: Context,
        vmId: Int
    ) {
        val searchWord = binding.searchLayout.text.toString()
        // This is null when no arguments were set, and null does not equal TYPE_INSTALLED, so that
        // case loads APKs.
        val type = arguments?.getInt("type")

        // On this channel a prompt comes before any load while the storage permission is missing.
        // Once the saved flag is true, only a toast is shown and nothing is loaded.
        if (ApplicationAgent.getChannel(activity!!) == "huawei" && !PermissionUtil.checkedPermission(activity!!, PermissionUtil.ALBUM_PERMISSION)) {
            //需要申请权限
            //sharepreference保存权限申请状态
            val sharedPref = PreferenceUtils.getInstance(context)
            // Set to true only when the user confirms the notice dialog, so after one confirmation
            // a still-missing permission shows only a toast and nothing is loaded.
            val isApplySavePermission =
                sharedPref.getBoolean("apply_save_permission", false)
            if (isApplySavePermission) {
                ToastUtil.showShort(
                    context,
                    resources.getString(R.string.need_storage_permission)
                )
            } else {//显示申请弹窗
                showPermissionBefore(
                    context,
                    searchWord, type
                )
            }
        } else {
            // Past the channel check, the permission state is left to the generated helper on the
            // APK path.
            if (type == TYPE_INSTALLED) {
                loadInstalledAppList(context, searchWord, vmId)
            } else {
                // NOTE: delegate the permission handling to generated function
                loadSdcardApkListWithPermissionCheck(context, searchWord, vmId)
            }
        }

    }

    /**
     * 华为渠道,sdcard读取权限需要提前动态申请
     */
    fun showPermissionBefore(
        context: Context,
        searchWord: String,
        type: Int?
    ) {
        // Only confirm has a listener; dismissing or cancelling leaves the list unloaded until the
        // next search-text change calls requestChooseApkList again.
        val standardForTxtDialog = StandardForTxtDialog(activity!!)
        standardForTxtDialog.setTitle(resources.getString(R.string.notice))
        standardForTxtDialog.setContent(resources.getString(R.string.before_permission_ex_storage))
        standardForTxtDialog.show()
        standardForTxtDialog.setCancelStr(resources.getString(R.string.cancel))
        standardForTxtDialog.setSureStr(resources.getString(R.string.agree))
        standardForTxtDialog.setListener(object : StandardForTxtDialog.OnClickedListener {
            override fun onConfirm() {
                val sharedPref =
                    PreferenceUtils.getInstance(context)
                // Saved before loading, so later calls without the permission take the toast
                // branch in requestChooseApkList instead of showing this dialog again.
                sharedPref.setBoolean("apply_save_permission", true)

                if (type == TYPE_INSTALLED) {
                    loadInstalledAppList(context, searchWord, vmId)
                } else {
                    // NOTE: delegate the permission handling to generated function
                    loadSdcardApkListWithPermissionCheck(context, searchWord, vmId)
                }
            }
        })
    }

    //----------sdcard权限申请-------------------------

    @NeedsPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Called through the generated loadSdcardApkListWithPermissionCheck, which runs this body only
     * once both storage permissions are granted.
     */
    fun loadSdcardApkList(
        context: Context,
        searchWord: String?,
        vmId: Int
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            val apks = viewModel.getExternalApkInfos(context)
            loadImportAppList(context, apks, searchWord, vmId)
        }
    }

    @OnPermissionDenied(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Called by the generated code when the user denies the request; it shows a message instead of
     * the list.
     */
    fun loadSdcardPermissionDenied() {
        EmptyLayoutKit.show(binding.root, R.string.message_permission_denied)
    }


    fun loadInstalledAppList(
        context: Context,
        searchWord: String,
        vmId: Int
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            val installedApps = viewModel.getInstalledApps(context)
            loadImportAppList(context, installedApps, searchWord, vmId)
        }
    }

    /**
     * Called on the IO dispatcher from both loaders. The loading overlay is toggled on Main, while
     * the VM query and the merge stay on IO.
     */
    private suspend fun loadImportAppList(
        context: Context,
        srcApps: List<ImportAppInfo>,
        searchWord: String?,
        vmId: Int
    ) {

        withContext(Dispatchers.Main) {
            LoadingLayoutKit.show(binding.layoutContent)
        }
        val vmosClient = VMOSManagerUtils.findClient(vmId);
        // If there is no client for vmId, or it returns null names, an empty list is passed, so
        // the merge treats nothing as already installed in the VM.
        val installedApps = vmosClient?.run {
            val pm = context.packageManager
            this.getInstalledPackageNames(pm) ?: emptyList<String>()
        } ?: emptyList<String>()
        Log.e("TAG", "loadImportAppList: installedApps = $installedApps")
        val apps =
            viewModel.mergeImportApps(srcApps, installedApps, searchWord, vmId)
        Log.e("TAG", "loadImportAppList:--->apps = $apps")
        withContext(Dispatchers.Main) {
            LoadingLayoutKit.hide(binding.layoutContent)
            if (apps.isNotEmpty()) {
                binding.rvAppList.layoutManager = myLayoutManager
                binding.rvAppList.itemAnimator =
                    DefaultItemAnimator()
                        .apply {
                            removeDuration = ITEM_REMOVE_DURATION
                        }
                // A new adapter is built on each load, so checked state from an earlier search is
                // discarded. A click toggles the row, and the button is enabled only while at
                // least one row is checked.
                this@ImportAppFragment.recyclerAdapter = ImportAppGridAdapter(apps).apply {
                    setOnItemClickListener { _, _, position ->
                        toggleCheckedItem(position)
                        //通过检查项决定提交按钮的启用状态
                        binding.btnSubmitApp.isEnabled = getCheckedApps().isNotEmpty()
                    }
                }

                binding.rvAppList.adapter = recyclerAdapter
                binding.rvAppList.visibility = View.VISIBLE
                binding.emptyLayout.visibility = View.GONE
                binding.layoutContent.visibility = View.VISIBLE
            } else {
                // An empty merge result hides both the content and the grid and shows only the
                // empty layout.
                binding.layoutContent.visibility = View.GONE
                binding.rvAppList.visibility = View.GONE
                binding.emptyLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each adapter row is matched to the first event entry with the same packageName. The row
     * takes that entry's status, is unchecked, and is redrawn with the status as the change
     * payload. The list is scanned on Default, and the row is changed on Main.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchImportAppInfoChangedEvent) {
        // Nothing happens when no list has been loaded yet.
        val adapterList = recyclerAdapter?.data as MutableList<ImportAppInfo>?
        adapterList?.let {
            lifecycleScope.launch(Dispatchers.Default) {
                adapterList.forEachIndexed { index, e ->

                    event.list.firstOrNull { pack ->
                        pack.packageName == e.packageName
                    }?.let { event ->
                        withContext(Dispatchers.Main) {
                            e.status = event.status
                            e.checked = false

                            recyclerAdapter!!.notifyItemChanged(index, event.status)
                        }
                    }
                }
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImportAppInfoChangedEvent) {

        // Status 1 removes matching rows from the grid. Any other status is wrapped in a
        // one-element batch event and handled like a batch update.
        if (event.status == 1) {
            val adapterList = recyclerAdapter?.data as MutableList<ImportAppInfo>?
            adapterList?.let {
                lifecycleScope.launch(Dispatchers.Main) {

                    try {
                        // filter iterates over a copy, so removing from adapterList inside forEach
                        // does not disturb the iteration. indexOf is recomputed after each
                        // removal, so each index matches the current list. For example, with rows
                        // [X, Y, X] matching X, the first removal is at 0, leaving [Y, X], and the
                        // next is at 1.
                        adapterList.filter {
                            it.packageName == event.packageName
                        }.forEach {
                            val index = adapterList.indexOf(it)
                            if (index >= 0) {
                                adapterList.removeAt(index)
                                withContext(Dispatchers.Main) {
                                    recyclerAdapter!!.notifyItemRemoved(index)
                                }
                            }
                        }
                        // Waits for the removal animations to finish (100 + 300 ms), then rebinds
                        // every row so positions are consistent after the removals.
                        delay(ITEM_REMOVE_DURATION + 300)
                        withContext(Dispatchers.Main) {
                            recyclerAdapter!!.notifyDataSetChanged()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        } else {
            onMessageEvent(BatchImportAppInfoChangedEvent(listOf(event)))
        }


    }

    /**
     * Forwards the result to the generated overload, which calls loadSdcardApkList or
     * loadSdcardPermissionDenied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onStart() {
        super.onStart()
        // Events arrive only between onStart and onStop; status changes sent while the fragment is
        // stopped are not applied to this list.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
