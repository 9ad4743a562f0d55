/*
 * Lists local archive files, lets the user tick exactly one, and hands its path to
 * StartRomActivity together with a freshly numbered vmId. onAfterViews wires the buttons and calls
 * choseTabChangeView, which runs initAllFile to build the ChoseFileAdapter. The copy button later
 * reads the adapter's checked items and passes each one to importFile. importFile either shows an
 * upgrade dialog to non-VIP users who already have a history vm, or derives the next vmId from the
 * stored list, starts the ROM screen and finishes this page.
 */
package cn.telvavia.app.activities.vm

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import cn.telvavia.app.R
import cn.telvavia.app.activities.StartRomActivity
import cn.telvavia.app.activities.adapter.ChoseFileAdapter
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityFileChoseBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.manager.FileManager
import cn.telvavia.app.model.FileBean
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil

class FileChoseActivity : BaseActivity<ActivityFileChoseBinding>() {
    val TAG = "FileChoseActivity"

    /**
     * RecyclerView移除项的动画耗时
     */
    private val ITEM_REMOVE_DURATION = 100L
    /**
     * Created only in initAllFile when the file list is non-empty; in the empty case the copy
     * button is hidden, and that button's click listener is the only place that reads this field.
     */
    private var fileAdapter: ChoseFileAdapter? = null

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityFileChoseBinding {
        return ActivityFileChoseBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        binding.flBack.setOnClickListener {
            finishThisPage()
        }
        choseTabChangeView()
        binding.tvCopyToVm.setOnClickListener {
            //取本次已选中文件
            val checkedFileList: List<FileBean> = fileAdapter!!.checkedApps
            // Exactly one selection is accepted: more than one, or none, shows a toast and stops,
            // so the loop below runs once with the single checked file.
            if (checkedFileList.size > 1) {
                ToastUtil.showShort(this, resources.getString(R.string.chose_rom_hint))
                return@setOnClickListener
            }
            if (checkedFileList.isEmpty()) {
                ToastUtil.showShort(this, resources.getString(R.string.no_import_file))
                return@setOnClickListener
            }
            Log.e(TAG, "onAfterViews:---已选择的文件--> $checkedFileList")
            for (i in checkedFileList.indices) {
                importFile(checkedFileList[i].path)
            }
            //清空已选项
            fileAdapter!!.resetCheckedApps()
        }

    }

    fun choseTabChangeView() {
        binding.llBottomBtn.visibility = View.VISIBLE
        initAllFile()
    }

    fun initAllFile() {
        val instance = FileManager.getInstance(this)!!
        val files = instance.allZipFiles
        val list: MutableList<FileBean> = java.util.ArrayList()
        Log.e(TAG, "initImage: 本地文件---》$files")
        if (files.isNotEmpty()) {
            for (i in files.indices) {
                // Keeps paths that contain ".zip" or ".7z" anywhere, not only as the suffix; which
                // branch runs depends on the unfiltered files list, not on this filtered one.
                if (files[i].path.contains(".zip") || files[i].path.contains(".7z")) {
                    list.add(files[i])
                }
            }

            binding.recyclerView.layoutManager = GridLayoutManager(this, 1)
            val animator =  DefaultItemAnimator().also {
                it.removeDuration = ITEM_REMOVE_DURATION
            }
            binding.recyclerView.itemAnimator = animator
            fileAdapter = ChoseFileAdapter(list).also {
                // Each tap only toggles the item's checked state in the adapter; nothing is
                // imported until the copy button reads checkedApps.
                it.setOnItemClickListener { _, _, position ->
                    it.toggleCheckedItem(position)
                }
            }
            binding.recyclerView.adapter = fileAdapter
            binding.recyclerView.visibility = View.VISIBLE
            binding.tvCopyToVm.visibility = View.VISIBLE
            binding.emptyLayout.visibility = View.GONE
        } else {
            binding.recyclerView.visibility = View.GONE
            binding.tvCopyToVm.visibility = View.GONE
            binding.emptyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 导入文件
     * @param path 选择文件的绝对路径
     */
    fun importFile(path: String) {
        // A non-null, non-empty history list together with no VIP permission is the blocking case:
        // the dialog offers VipActivity, and the method returns without creating a vm or
        // finishing.
        val historyVmIds = MyVmUtils.getHistoryVmIds(this@FileChoseActivity)
        if (historyVmIds != null &&
            historyVmIds.isNotEmpty() && !DataUtils.hasVIPPermission(this@FileChoseActivity)
        ) {
            //已有历史vm且非VIP下，弹出提示框
            AlertDialogKit.Builder(this@FileChoseActivity)
                //设置对话框标题
                .setTitle(resources.getString(R.string.open_vip))
                .setMessage(
                    resources.getString(R.string.need_start_more_vm_hint)
                )
                .setNegativeButton(
                    getString(R.string.btn_negative_button)
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(
                    getString(R.string.btn_positive_button)
                ) { dialog, _ ->
                    //跳转到VIP页面
                    VipActivity.launch(this@FileChoseActivity)
                    dialog.dismiss()
                }
                .create().show()
            return
        }
        //首先获取本地存储的vmId列表
        var vmIds = PreferenceUtils.getInstance(this).vmIds
        Log.e(TAG, "onAddClick: 历史存储的vmId列表-->$vmIds")
        //根据存储列表获取最大的vmId数字
        val maxVmIdNum = if (vmIds != null) {
            MyVmUtils.getMaxVmIdNumber(vmIds)
        } else {
            -1
        }
        Log.e(TAG, "onAddClick: vmId列表中的最大值-->$maxVmIdNum")
        //creating new vmId
        val vmId = if (maxVmIdNum != -1) maxVmIdNum + 1 else 1
        // The ROM path travels under the key "roomPath" and the id under "vmId"; this page then
        // finishes, so it is removed from the back stack.
        val intent = Intent(this, StartRomActivity::class.java)
        intent.putExtra("vmId", vmId)
        intent.putExtra("roomPath", path)
        startActivity(intent)
        finish()
    }

    /**
     * Back goes through finishThisPage before the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThisPage()
        }
        return super.onKeyDown(keyCode, event)
    }

    fun finishThisPage() {
        finish()
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, FileChoseActivity::class.java)
            context.startActivity(intent)
        }
    }
}
