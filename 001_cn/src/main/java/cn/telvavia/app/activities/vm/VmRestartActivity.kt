/*
 * Screen offering two actions on one virtual machine, whose id arrives as the "vmId" intent extra:
 * repair, which restarts it, and reset, which also clears its configuration. Each action asks for
 * confirmation, then shows a loading dialog. It shuts the VM down in an IO coroutine, returns to
 * the main thread to dismiss the loader, starts the VM again and closes the screen.
 */
package cn.telvavia.app.activities.vm

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.telvavia.app.R
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityVmRestartBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.LoadingDialogKit
import cn.telvavia.app.ktx.shutdownVmAndRender
import cn.telvavia.app.ktx.startVm
import cn.telvavia.app.utils.MyVmUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 重启或修复虚拟机
 */
class VmRestartActivity : BaseActivity<ActivityVmRestartBinding>() {

    /**
     * Set in onBeforeCreate; getIntExtra gives 0 when the extra is missing, so the dialogs receive
     * 0 rather than null.
     */
    private var vmId: Int? = 0

    override fun onBeforeCreate() {
        super.onBeforeCreate()
        vmId = intent.getIntExtra("vmId", 0)
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityVmRestartBinding {
        return ActivityVmRestartBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        initListener()
    }

    private fun initListener() {
        binding.flBack.setOnClickListener {
            finish()
        }
        //关闭或者重启
        binding.llVmModifyRestart.setOnClickListener {
            vmId?.let { showRepairVmDialog(it) }
        }
        //重置虚拟机，清空配置
        binding.llResetVm.setOnClickListener {
            vmId?.let { showResetVmDialog(it) }
        }
    }

    //重启虚拟机弹窗
    private fun showRepairVmDialog(vmId: Int) {
        AlertDialogKit.Builder(this)
            .setTitle(getString(R.string.title_dialog_repair_vm))
            .setMessage(getString(R.string.message_dialog_repair_vm))
            .setNegativeButton(getString(R.string.btn_negative_button), null)
            .setPositiveButton(getString(R.string.btn_positive_button_repair_vm)) {
                    dialog,_ ->
                dialog.dismiss()
                LoadingDialogKit.show(this,R.string.message_loading_repair_vm)
                // The job belongs to lifecycleScope, so it is cancelled if the activity is
                // destroyed before shutdown returns.
                lifecycleScope.launch(Dispatchers.IO) {
                    //执行重启
                    shutdownVmAndRender(vmId,false)
                    // Dismissing the loader and finishing the activity touch UI, so they run on
                    // the main thread and only after shutdown has returned.
                    withContext(Dispatchers.Main){
                        LoadingDialogKit.dismiss()
                        startVmAndRender(vmId)
                    }

                }

            }
            .create()
            .show()
    }

    //重置虚拟机弹窗
    private fun showResetVmDialog(vmId: Int) {
        AlertDialogKit.Builder(this)
            .setTitle(getString(R.string.title_dialog_reset_vm))
            .setMessage(getString(R.string.message_dialog_reset_vm))
            .setNegativeButton(getString(R.string.btn_negative_button), null)
            .setPositiveButton(getString(R.string.btn_positive_button_reset_vm)) {
                    dialog,_ ->
                dialog.dismiss()
                LoadingDialogKit.show(this,R.string.message_loading_reset_vm)
                lifecycleScope.launch(Dispatchers.IO) {
                    //执行重置
                    shutdownVmAndRender(vmId,false)
                    // Clearing happens after shutdown and before the restart, so the VM is started
                    // again with the emptied configuration.
                    MyVmUtils.clearVmConfigById(this@VmRestartActivity,vmId,null,false)
                    withContext(Dispatchers.Main){
                        LoadingDialogKit.dismiss()
                        startVmAndRender(vmId)
                    }
                }
            }
            .create()
            .show()
    }


    /**
     * Both dialogs end here, so the screen always closes once the VM start has been requested.
     */
    private fun startVmAndRender(vmId: Int) {
        startVm(vmId)
        finish()
    }

    companion object{
        /**
         * The extra key must match the one read in onBeforeCreate, or the id falls back to 0.
         */
        fun launch(context: Context, vmId: Int){
            val intent = Intent(context,VmRestartActivity::class.java)
            intent.putExtra("vmId", vmId)
            context.startActivity(intent)
        }
    }
}
