/*
 * Offers two transfers for one vm, identified by the vmId extra: importing phone files, which
 * first needs external storage permission, and exporting files from the vm through
 * ChoseVmFileActivity. The storage request path differs by channel, and the "huawei" channel shows
 * an explanation dialog once and remembers that in preferences. On back or close the page can
 * return to VmRenderActivity, decided by a per-vm preference read once in onAfterViews.
 */
package cn.telvavia.app.activities.vm

import android.Manifest
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import cn.telvavia.app.R
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityFileTransferBinding
import cn.telvavia.app.dialog.StandardForTxtDialog
import cn.telvavia.app.manager.ApplicationAgent
import cn.telvavia.app.utils.PermissionUtil
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil
import java.io.Serializable

class FileTransferActivity :  BaseActivity<ActivityFileTransferBinding>() {
    val TAG = "FileTransferActivity"

    var vmId: Int? = -1
    /**
     * True when the preference "vm_render_page_<vmId>" is set; it makes finishThisPage bring
     * VmRenderActivity back to the front.
     */
    private var vmRenderPageFrom = false

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityFileTransferBinding {
        return ActivityFileTransferBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        vmId = intent.getIntExtra("vmId", -1)
        Log.e(TAG, "onAfterViews: vmId--> $vmId" )

        vmRenderPageFrom = PreferenceUtils.getInstance(this)
            .getBoolean("vm_render_page_$vmId", false)

        binding.flBack.setOnClickListener {
            finishThisPage()
        }

        binding.tvLeadToFile.setOnClickListener {
            // With both storage permissions granted the user goes straight to
            // RealPhoneFileActivity; otherwise this click only leads to a toast, a dialog or a
            // permission request.
            if (PermissionUtil.checkedPermission(this, permissions)) {
                //已获取权限
                RealPhoneFileActivity.launch(this, vmId!!)
                finish()
            }else{
                //判断渠道
                val channelName = ApplicationAgent.getChannel(this)
                if (channelName == "huawei") {
                    //华为渠道,首先判断之前是否申请过权限
                    if (PreferenceUtils.getInstance(this).getBoolean("apply_save_permission", false)) {
                        ToastUtil.showShort(this, resources.getString(R.string.need_storage_permission))
                    } else {
                        showPermissionBefore()
                    }
                }else{
                    //其它渠道
                    ToastUtil.showShort(this, resources.getString(R.string.need_storage_permission))
                    PermissionUtil.applyPermissions(this, permissions)
                }
            }

        }

        binding.tvDeriveFile.setOnClickListener {
            ChoseVmFileActivity.launcher(this, vmId!!)
            finish()
        }


    }

    /**
     * A -1 id is ignored, so a relaunch without the extra keeps the current vm; vmRenderPageFrom
     * is not re-read for the new id.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val vmId = intent.getIntExtra("vmId", -1)
        if (vmId == -1) return
        this.vmId = vmId
    }

    /**
     * Initialised with the object, so it is set before any click listener from onAfterViews reads
     * it.
     */
    var permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * 华为渠道申请存储权限
     */
    fun showPermissionBefore() {
        var dialog = StandardForTxtDialog(this)
        dialog.setTitle(resources.getString(R.string.notice))
        dialog.setContent(resources.getString(R.string.before_permission_ex_storage))
        // The button labels and listener are set after show(); only onConfirm is overridden, and
        // it stores the flag before requesting.
        dialog.show()
        dialog.setCancelStr(resources.getString(R.string.cancel))
        dialog.setSureStr(resources.getString(R.string.agree))
        dialog.setListener(object : StandardForTxtDialog.OnClickedListener{
            override fun onConfirm() {
                //记录已申请过权限
                PreferenceUtils.getInstance(this@FileTransferActivity).setBoolean("apply_save_permission", true)
                //申请权限
                PermissionUtil.applyPermissions(this@FileTransferActivity, permissions);
            }
        });
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThisPage()
        }
        return super.onKeyDown(keyCode, event)
    }

    fun finishThisPage() {
        //来自vm渲染页，返回渲染页
        if (vmRenderPageFrom) {
            // REORDER_TO_FRONT brings an existing render page forward instead of stacking a new
            // one.
            val intent2 = Intent(this, VmRenderActivity::class.java)
                .apply {
                    putExtra("vmId", vmId as Serializable?)
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                }
            startActivity(intent2)
        }

        finish()
    }


    companion object{
        fun launcher(context: Context, vmId: Int) {
            val intent = Intent(context, FileTransferActivity::class.java)
                .apply {
                    putExtra("vmId", vmId)
                    // NEW_TASK lets callers pass a non-Activity Context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            context.startActivity(intent)
        }
    }

}
