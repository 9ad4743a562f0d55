/*
 * Lets the user pick apps from the device and queue them for import into one VM. onAfterViews
 * reads the vmId extra and starts loading. The app list is read on an IO coroutine and merged with
 * the packages already installed in that VM's client. The view updates then move to the main
 * thread, which shows a four-column checkable grid. The import button passes the checked apps to
 * ImportAppManager's queue for the same vmId and closes the screen.
 */
package cn.telvavia.app.activities.vm

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import cn.telvavia.app.R
import cn.telvavia.app.activities.adapter.ImportAppGridAdapter
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityChoseLocalFileBinding
import cn.telvavia.app.ktx.getInstalledPackageNames
import cn.telvavia.app.manager.ImportAppManager
import cn.telvavia.app.model.ImportAppInfo
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.viewmodels.ImportAppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChoseLocalFileActivity : BaseActivity<ActivityChoseLocalFileBinding>() {
    var recyclerAdapter: ImportAppGridAdapter? = null
    val TAG: String = "ChoseLocalFileActivity"
    /**
     * Nullable, but onAfterViews always replaces it with the intent extra before use.
     */
    private var vmId: Int? = -1
    private val viewModel by viewModels<ImportAppViewModel>()

    companion object {
        fun launcher(context: Context, vmId: Int) {
            val intent = Intent(context, ChoseLocalFileActivity::class.java)
            // The "vmId" key must match the key read back in onAfterViews.
            intent.putExtra("vmId", vmId)
            context.startActivity(intent)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityChoseLocalFileBinding {
        return ActivityChoseLocalFileBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        // A missing extra yields -1, which is passed on unchanged.
        vmId = intent.getIntExtra("vmId",-1)
        loadInstalledAppList(this, "",vmId!!)

        binding.flBack.setOnClickListener {
            finish()
        }

        binding.tvLeadTo.setOnClickListener {
            // The adapter is assigned only in the non-empty branch of loadImportAppList, the same
            // branch that makes this button visible.
            val checkedApps = recyclerAdapter!!.getCheckedApps()


            if (checkedApps.isEmpty()) {
                ToastUtil.showShort(this@ChoseLocalFileActivity, resources.getString(R.string.no_import_file))
            } else {
                Log.e(TAG, "onAfterViews--->安装队列的vmId: $vmId", )
                // The queue is filled first and then started for this vmId; the checks are cleared
                // afterwards.
                ImportAppManager.addToQueue(checkedApps)
                ImportAppManager.startSingletonQueue(vmId!!)

                recyclerAdapter!!.resetCheckedApps()
            }

            // The screen closes in both branches, including right after the empty-selection toast.
            finish()
        }
    }

    private fun loadInstalledAppList(
        context: Context,
        searchWord: String,
        vmid: Int,
    ) {
        // The list is read off the main thread; all view changes happen later under
        // Dispatchers.Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val srcApps = viewModel.getInstalledApps(context)
            loadImportAppList(context, srcApps, searchWord,vmid)
        }
    }

    private val ITEM_REMOVE_DURATION: Long = 100

    private suspend fun loadImportAppList(
        context: Context,
        srcApps: List<ImportAppInfo>,
        searchWord: String,
        vmid: Int
    ) {
        val client = VMOSManagerUtils.findClient(vmid)

        // If no client is found for vmid, the merge runs as if nothing is installed.
        val installedPackages = client?.getInstalledPackageNames(context.packageManager) ?: emptyList()
        val importApps = viewModel.mergeImportApps(srcApps, installedPackages, searchWord, vmid)
        withContext(Dispatchers.Main) {
            if (importApps.isNotEmpty()) {
                binding.recyclerView.layoutManager = GridLayoutManager(context,4)
                binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
                    removeDuration = ITEM_REMOVE_DURATION
                }
                // Each load builds a fresh adapter, so earlier checks are not carried over.
                val adapter = ImportAppGridAdapter(importApps)
                adapter.setOnItemClickListener { _, _, position ->
                    adapter.toggleCheckedItem(position)
                }
                recyclerAdapter = adapter
                binding.recyclerView.adapter = recyclerAdapter
                binding.tvLeadTo.visibility = View.VISIBLE
            } else {
                binding.tvLeadTo.visibility = View.GONE
            }
        }
    }
}
