/*
 * Lets the user turn three per-VM options on or off: game gyroscope, camera and shared SD card.
 * Each option is stored as a boolean preference keyed by the VM id. onAfterViews reads the id,
 * restores the three checkboxes from those preferences, and only then attaches the listeners.
 * Enabling the camera or the SD card goes through the permission-check extensions, which call
 * enableCameraPenetrate or requestLinkDeviceSdcard once the permission is held. When the VM's
 * status is 5, camera and gyroscope changes need a confirming dialog and then reboot the VM;
 * otherwise they are only saved.
 */
package cn.telvavia.app.activities.vm

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.activity.viewModels
import cn.telvavia.app.R
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.activities.mine.VipActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityVmPermissionManageBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.ktx.rebootVm
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.utils.PermissionUtil
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.viewmodels.ShareViewModelFactory
import cn.telvavia.app.viewmodels.SynoTixViewModel
import java.io.Serializable

class VmPermissionManageActivity :
    BaseActivity<ActivityVmPermissionManageBinding>() {
    /**
     * Set from the "vmId" extra in onAfterViews, which gives 0 if the extra is absent; every later
     * !! on it depends on that step having run.
     */
    var vmId: Int? = 0
    /**
     * Built by the shared factory singleton; it receives the VM id and every change to the SD card
     * link.
     */
    private val viewModel: SynoTixViewModel by viewModels { ShareViewModelFactory.SINGLETON }
    /**
     * Set when the render-page preference for this VM is true; finishThisPage then reopens the
     * render screen before closing this one.
     */
    private var vmRenderPageFrom = false

    companion object {
        /**
         * Starts the screen for one VM; the id travels as the "vmId" Int extra that onAfterViews
         * reads.
         */
        fun launch(context: Context, vmId: Int) {
            context.startActivity(Intent(context, VmPermissionManageActivity::class.java).apply {
                putExtra("vmId", vmId)
            })
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityVmPermissionManageBinding {
        return ActivityVmPermissionManageBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        // A missing extra yields 0, and 0 is then used as a real id in every preference key.
        vmId = intent.getIntExtra("vmId", 0)
        viewModel.setVmId(vmId!!)
        // For vmId 3 this reads the key "vm_render_page_3"; the three switch keys below follow the
        // same pattern.
        vmRenderPageFrom =
            PreferenceUtils.getInstance(this)
                .getBoolean("vm_render_page_" + vmId, false)
        // The checkboxes are set before initListener runs, so restoring saved state cannot fire
        // the change handlers.
        binding.checkGamesSensor.isChecked = PreferenceUtils.getInstance(this)
            .getBoolean("vm_game_gyroscope_key_$vmId", false)
        binding.checkCamera.isChecked = PreferenceUtils.getInstance(this)
            .getBoolean("vm_camera_key_$vmId", false)
        binding.checkSharedSdcard.isChecked = PreferenceUtils.getInstance(this)
            .getBoolean("vm_shared_sd_card_key_$vmId", false)
        initListener()
    }

    private fun initListener() {
        binding.flBack.setOnClickListener {
            finishThisPage()
        }
        binding.checkGamesSensor.setCheckedChangeListener { view, isChecked ->
           changeGyroEnabled(isChecked, vmId!!)
            false
        }
        binding.checkCamera.setCheckedChangeListener { view, isChecked ->
            val mContext = this@VmPermissionManageActivity
            // Camera access is gated: a user who is not logged in is sent to login, and a
            // logged-in user without VIP gets the purchase dialog; in both cases the stored
            // setting is left unchanged.
            if (!DataUtils.isLogin(mContext)) {
                mContext.startActivity(Intent(mContext, LoginActivity::class.java))
            } else if (!DataUtils.hasVIPPermission(mContext)) {
                showVip()
            } else {
                if (isChecked) {
                    // Enabling needs the system CAMERA permission first; the extension calls
                    // enableCameraPenetrate at once, or later through the pending request once the
                    // user grants it.
                    enableCameraPenetrateWithPermissionCheck(vmId!!)
                } else {
                    changeCameraEnabled(false, vmId!!)
                }
            }
            false
        }
        binding.checkSharedSdcard.setCheckedChangeListener { view, isChecked ->
            if (isChecked) {
                requestLinkDeviceSdcardWithPermissionCheck(vmId!!)
            }else{
                PreferenceUtils.getInstance(this)
                    .setBoolean("vm_shared_sd_card_key_$vmId",false)
                viewModel.setLinkDeviceSdcard(false, vmId!!)
                binding.checkSharedSdcard.isChecked = false
            }
            false
        }

    }

    /**
     * Called by the permission extension and by the pending camera request once CAMERA is held.
     */
    fun enableCameraPenetrate(vmId: Int) {
        changeCameraEnabled(true, vmId)
    }


    fun changeCameraEnabled(enable: Boolean, vmId: Int) {
        // Only status 5 asks for confirmation and reboots; a null status or any other value just
        // saves the choice and updates the checkbox.
        val vmStatus = VMOSManagerUtils.getStatus(vmId)
        if (null == vmStatus || vmStatus != 5) {
            PreferenceUtils.getInstance(this).setBoolean("vm_camera_key_$vmId", enable)
            binding.checkCamera.isChecked = enable
            return
        }
        val mContext: Context = this@VmPermissionManageActivity
        val mTitle =
            if (enable) R.string.title_dialog_vm_camera else R.string.title_dialog_vm_camera_disable
        val mMessage =
            if (enable) R.string.message_dialog_vm_camera else R.string.message_dialog_vm_camera_disable
        // Choosing the negative button leaves both the preference and the checkbox as they were.
        val hintDialog =
            AlertDialogKit.Builder(mContext).setTitle(mTitle)
                .setMessage(mMessage)
                .setNegativeButton(getString(R.string.btn_negative_button), null)
                .setPositiveButton(getString(R.string.btn_positive_continue),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        val permissionData = arrayOf(Manifest.permission.CAMERA)
                        // The permission is checked again at confirm time; if it is missing, the
                        // setting is forced off rather than left at the requested value.
                        if (PermissionUtil.checkedPermission(this@VmPermissionManageActivity, permissionData)) {
                            PreferenceUtils.getInstance(mContext)
                                .setBoolean("vm_camera_key_$vmId", enable)
                            binding.checkCamera.isChecked = enable
                            // The flag is saved before the reboot starts, so the preference
                            // already holds the new value.
                            rebootVm(vmId)
                        } else {
                            ToastUtil.showShort(
                                mContext, this@VmPermissionManageActivity.resources.getString(
                                    R.string.need_to_open_camera_permission
                                )
                            )
                            PreferenceUtils.getInstance(mContext)
                                .setBoolean("vm_camera_key_$vmId", false)
                            binding.checkCamera.isChecked = false
                        }

                    }).create()
        hintDialog.show()
    }

    /**
     * Follows the same flow as changeCameraEnabled but without a permission check: status 5 needs
     * confirmation and a reboot, and any other status saves directly.
     */
    private fun changeGyroEnabled(enable: Boolean, vmId: Int) {
        val vmStatus = VMOSManagerUtils.getStatus(vmId)
        if (null == vmStatus || vmStatus != 5) {
            PreferenceUtils.getInstance(this).setBoolean("vm_game_gyroscope_key_$vmId", enable)
            binding.checkGamesSensor.isChecked = enable
            return
        }
        val mContext = this@VmPermissionManageActivity
        val mTitle = if (enable) R.string.title_dialog_vm_gyro else R.string.title_dialog_vm_gyro_disable
        val mMessage = if (enable) R.string.message_dialog_vm_gyro else R.string.message_dialog_vm_gyro_disable
        val hintDialog =
            AlertDialogKit.Builder(mContext).setTitle(mTitle)
                .setMessage(mMessage)
                .setNegativeButton(getString(R.string.btn_negative_button), null)
                .setPositiveButton(getString(R.string.btn_positive_continue),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        PreferenceUtils.getInstance(mContext)
                            .setBoolean("vm_game_gyroscope_key_$vmId", enable)
                        binding.checkGamesSensor.isChecked = enable
                        rebootVm(vmId)
                    }).create()
        hintDialog.show()
    }

    /**
     * Shown when a logged-in user without VIP touches the camera switch; confirming opens the VIP
     * screen for this VM.
     */
    fun showVip() {
        Log.e("TAG", "showVip: 需要购买VIP")
        var mContext = this@VmPermissionManageActivity
        val hintDialog =
            AlertDialogKit.Builder(mContext).setTitle(resources.getString(R.string.need_to_buy_vip))
                .setMessage(resources.getString(R.string.need_buy_vip_hint))
                .setNegativeButton(getString(R.string.btn_negative_button), null)
                .setPositiveButton(getString(R.string.btn_positive_continue),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        VipActivity.launch(mContext, vmId!!)
                    }).create()
        hintDialog.show()
    }
    /**
     * Runs only once READ_EXTERNAL_STORAGE is held, called from the permission extension or the
     * pending request; it saves the flag, tells the view model and checks the box.
     */
    fun requestLinkDeviceSdcard(vmId:Int){
        PreferenceUtils.getInstance(this)
            .setBoolean("vm_shared_sd_card_key_$vmId",true)
        viewModel.setLinkDeviceSdcard(true, vmId)
        binding.checkSharedSdcard.isChecked = true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key runs finishThisPage, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThisPage()
        }
        return super.onKeyDown(keyCode, event)
    }

     fun finishThisPage() {
        if (vmRenderPageFrom) { //从渲染页面进入的，返回渲染页面
            val intent = Intent(this, VmRenderActivity::class.java)
            // The Int id is boxed and passed through the Serializable overload of putExtra.
            intent.putExtra("vmId", vmId as Serializable?)
            // REORDER_TO_FRONT brings an existing render activity forward instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        }
        finish()
    }

}
