/*
 * Settings screen for one virtual machine, chosen by the integer id passed in the Intent extra
 * "vmId". Each setting is stored through PreferenceUtils under a key ending in that id, so every
 * machine keeps its own values. initData copies the stored values into the views, both after the
 * views are set up and on every resume, so changes made on VmSizeActivity appear on return. The
 * keyboard toggle shuts the machine down off the main thread, then restarts it and closes this
 * screen. The fullscreen and orientation toggles only touch the running machine when
 * VMOSManagerUtils.getStatus returns 5.
 */
package cn.telvavia.app.activities.vm

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.telvavia.app.R
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityVmsShowSettingBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.dialog.EditDialog
import cn.telvavia.app.ktx.rebootVm
import cn.telvavia.app.ktx.shutdownVmAndRender
import cn.telvavia.app.ktx.startVm
import cn.telvavia.app.model.VmSizeInfo
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.ToastUtil
import cn.telvavia.app.utils.VMOSManagerUtils
import cn.telvavia.app.viewmodels.ShareViewModelFactory
import cn.telvavia.app.viewmodels.SynoTixViewModel
import com.galtator.core.utils.ScreenUtil
import com.galtator.model.VMOSProperty
import com.galtator.sdk.VMOSAppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VmsShowSettingActivity : BaseActivity<ActivityVmsShowSettingBinding>() {
    companion object {
        /**
         * Writes the id under "vmId", the same key onBeforeCreate reads back.
         */
        fun launch(context: Context, vmId: Int) {
            val intent = Intent(context, VmsShowSettingActivity::class.java)
            intent.putExtra("vmId", vmId)
            context.startActivity(intent)
        }
    }
    var vmId: Int? = null

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityVmsShowSettingBinding {
        return ActivityVmsShowSettingBinding.inflate(inflater)
    }
    override fun onBeforeCreate() {
        super.onBeforeCreate()
        // A missing extra yields 0 rather than null, so the later vmId!! calls do not throw.
        vmId = intent.getIntExtra("vmId", 0)
        viewModel.setVmId(this.vmId!!)
    }
    override fun onResume() {
        super.onResume()
        // Reloads the stored values each time the screen comes back, for example after returning
        // from VmSizeActivity.
        initData()
    }
    override fun onAfterViews() {
        initData()
        binding.flBack.setOnClickListener {
            finish()
        }
        binding.llVmSize.setOnClickListener {
            VmSizeActivity.launch(this,this.vmId!!)
        }

        binding.llVmRefresh.setOnClickListener {
            val dialog = EditDialog(
                this,
                resources.getString(R.string.please_input_refresh_rate),
                resources.getString(R.string.modify_refresh_rate)
            )
            dialog.setOnCallback { inputText ->
                Log.e(TAG,"llVmRefresh: ${inputText}")
                // Non-numeric input becomes -1 so it fails the range check. For example "abc" is
                // rejected, "121" is rejected, and "60" is accepted. The raw text is stored, not
                // the parsed number, so "060" is saved and shown as "060 fps".
                val value = inputText.toIntOrNull() ?: -1
                if (value < 10 || value > 120) {
                    ToastUtil.showShort(
                        this@VmsShowSettingActivity,
                        resources.getString(R.string.please_input_correct_refresh_rate)
                    )
                    return@setOnCallback
                }
                PreferenceUtils.getInstance(this).setString("vm_refresh_key_$vmId", inputText)
                binding.tvRefresh.text = "$inputText fps"

            }
            dialog.show()
        }

        // The preference and the switch state are written only after the user confirms. Cancelling
        // the dialog leaves both as they were.
        binding.checkVmMenu.setCheckedChangeListener { buttonView, isChecked ->
                AlertDialogKit.Builder(this)
                    .setTitle(resources.getString(R.string.set_vm_keyboard))
                    .setMessage(resources.getString(R.string.need_restart_enable_vm_keyboard))
                    .setNegativeButton(getString(R.string.btn_negative_button), null)
                    .setPositiveButton(getString(R.string.btn_positive_button_repair_vm)) { dialog, which ->
                        dialog.dismiss()
                        // The shutdown runs on the IO dispatcher. The preference write, the view
                        // update and the restart then switch to Main because they touch views.
                        lifecycleScope.launch(Dispatchers.IO) {
                            shutdownVmAndRender(vmId!!, false)
                            withContext(Dispatchers.Main) {
                                PreferenceUtils.getInstance(this@VmsShowSettingActivity).setBoolean("vm_menu_key_$vmId", isChecked)
                                binding.checkVmMenu.isChecked = isChecked
                                // This also finishes the activity, so the screen closes after the
                                // restart.
                                startVmAndRender(vmId!!)
                            }
                        }
                    }
                    .create()
                    .show()
            false
        }

        binding.checkFullScreen.setCheckedChangeListener { buttonView, isChecked ->
            changeFullscreenEnabled(isChecked,vmId!!)
            false
        }

        binding.checkScreenOrientation.setCheckedChangeListener { _, isChecked ->
            PreferenceUtils.getInstance(this@VmsShowSettingActivity).setBoolean("vm_screen_locked_key_$vmId", isChecked)
            binding.checkScreenOrientation.isChecked = isChecked
            val vmStatus = VMOSManagerUtils.getStatus(vmId!!)
            if (isChecked) {
                if (vmStatus != null && vmStatus == 5) {
                    // Forced non-null, which relies on a client existing whenever the status is 5.
                    val client = VMOSManagerUtils.findClient(vmId!!)!!
                    // Locking writes 1 to the global orientation setting; unlocking below writes
                    // -100.
                    client.setSettingsGlobalInRom(VMOSProperty.KEY_GLOBAL_FORCE_ORIENTATION, 1)
                }
            } else {
                if (vmStatus != null && vmStatus == 5) {
                    val client = VMOSManagerUtils.findClient(vmId!!)!!
                    client.setSettingsGlobalInRom(VMOSProperty.KEY_GLOBAL_FORCE_ORIENTATION, -100)
                }
            }
            false
        }

    }

    /**
     * 在bind完成后 进行一些业务逻辑处理
     **/
    private fun initData() {
        // The fallback label is built from the real screen size and density. For example,
        // 1080x2400 at 440 dpi shows "1080x2400(440dpi)".
        val screen = ScreenUtil.getScreenRealSize(VMOSAppContext.getContext())
        val dpi = ScreenUtil.getScreenDensityDpi()
        val defaultVmSizeInfo = VmSizeInfo(screen.width, screen.height, dpi)

        // A size saved from VmSizeActivity takes priority, and its name is shown instead of the
        // screen size.
        val vmSizeInfo = PreferenceUtils.getInstance(this).getVmSize("vm_size_key_$vmId")
        if (null != vmSizeInfo) {
            binding.currentResolution.text = vmSizeInfo.name
        } else {
            binding.currentResolution.text = "${defaultVmSizeInfo.width}x${defaultVmSizeInfo.height}(${defaultVmSizeInfo.dpi}dpi)"
        }

        // The defaults are: menu keyboard on, fullscreen on, orientation lock off.
        binding.checkVmMenu.isChecked = PreferenceUtils.getInstance(this).getBoolean("vm_menu_key_$vmId", true)
        binding.checkFullScreen.isChecked = PreferenceUtils.getInstance(this).getBoolean("vm_full_screen_key_$vmId", true)
        binding.checkScreenOrientation.isChecked = PreferenceUtils.getInstance(this).getBoolean("vm_screen_locked_key_$vmId", false)

        // An empty string means no rate was ever saved, so the default refresh-rate text is shown.
        val refresh = PreferenceUtils.getInstance(this).getString("vm_refresh_key_$vmId", "")
        if (refresh.isEmpty()) {
            binding.tvRefresh.text = resources.getString(R.string.default_refresh_rate)
        } else {
            binding.tvRefresh.text = "$refresh fps"
        }
    }
    /**
     * Starts the machine and then closes this settings screen.
     */
    fun startVmAndRender(vmId: Int) {
        startVm(vmId)
        finish()
    }

    /**
     * 检查VM状态，进行是否编辑操作
     */
    private fun changeFullscreenEnabled(fullscreenEnabled: Boolean, vmId: Int) {
        // If the status is null or anything but 5, the change is saved at once with no dialog. If
        // it is 5, the user must confirm, and the machine is then rebooted.
        val vmStatus = VMOSManagerUtils.getStatus(vmId)
        if (vmStatus == null || vmStatus != 5) {
            PreferenceUtils.getInstance(this).setBoolean("vm_full_screen_key_$vmId", fullscreenEnabled)
            binding.checkFullScreen.isChecked = fullscreenEnabled
        } else {
            AlertDialogKit.Builder(this)
                .setTitle(if (fullscreenEnabled) R.string.title_dialog_vm_fullscreen else R.string.title_dialog_vm_fullscreen_disable)
                .setMessage(if (fullscreenEnabled) R.string.message_dialog_vm_fullscreen else R.string.message_dialog_vm_fullscreen_disable)
                .setNegativeButton(getString(R.string.btn_negative_button), null)
                .setPositiveButton(getString(R.string.btn_positive_continue)) { dialog, which ->
                    dialog.dismiss()

                    // The preference is written before rebootVm is called.
                    PreferenceUtils.getInstance(this).setBoolean("vm_full_screen_key_$vmId", fullscreenEnabled)
                    binding.checkFullScreen.isChecked = fullscreenEnabled

                    rebootVm(vmId)
                }
                .create()
                .show()
        }
    }

    val TAG:String = "VmsShowSettingActivity"
    /**
     * The view model comes from ShareViewModelFactory.SINGLETON. The delegate is lazy, so it is
     * first created when onBeforeCreate calls setVmId.
     */
    private val viewModel: SynoTixViewModel by viewModels { ShareViewModelFactory.SINGLETON }
}
