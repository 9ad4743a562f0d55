/*
 * Shows a dialog-styled screen that asks the user to enable the floating window permission,
 * filling the generic alert layout with a hint image, title, message and one positive button.
 * onAfterViews reads the intent extras, passes the vm id to the view model, closes older copies of
 * this screen, then wires the buttons. When requesting is enabled, the permission result goes to
 * the view model and to a per-vm preference.
 */
package cn.telvavia.app.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import cn.telvavia.app.R
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.DialogCustomAlertBinding
import cn.telvavia.app.databinding.LayoutWindowPermissionBinding
import cn.telvavia.app.ktx.getFloatValue
import cn.telvavia.app.ktx.loadRes
import cn.telvavia.app.utils.ActivityLifecycleManager
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.viewmodels.ShareViewModelFactory
import cn.telvavia.app.viewmodels.SynoTixViewModel
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils

/**
 * 悬浮窗权限提示页，
 * 以自定义Activity的方式自身实现类AlertDialog的层级效果
 *
 * */
class WindowPermissionDialogActivity : BaseActivity<DialogCustomAlertBinding>() {

    internal val viewModel: SynoTixViewModel by viewModels { ShareViewModelFactory.SINGLETON }
    var vmId: Int? = 0

    override fun onAfterViews() {
        // Defaults to true, so only an explicit false makes the positive button just close the
        // screen.
        val requestPermission = intent.getBooleanExtra("request_permission", true)
        vmId = intent.getIntExtra("vmId", 0)
        viewModel.setVmId(vmId!!)

        // 关闭其他已打开的本页面实例
        ActivityLifecycleManager.getInstance().finishActivityByPredicate {
            // Matches by class name and skips the current instance, so only this newest copy stays
            // open.
            it != this@WindowPermissionDialogActivity && it.javaClass.name == WindowPermissionDialogActivity::class.java.name
        }

        setFinishOnTouchOutside(false)
        binding.root.setBackgroundResource(R.drawable.shape_white_8)
        // Inflated against the container so it gets that container's layout params, but not
        // attached; addView below attaches it.
        val layoutBinding = LayoutWindowPermissionBinding.inflate(
            LayoutInflater.from(this@WindowPermissionDialogActivity),
            binding.layoutDialogCustomContainer,
            false
        )
        binding.layoutDialogCustomContainer.apply {
            layoutBinding.ivWindowPermission.loadRes(R.mipmap.ic_open_float_window_hint)
            addView(layoutBinding.root)
            visibility = View.VISIBLE
        }
        //按比例设置宽度为屏幕宽 × dialog_min_width_percent
        val dw = resources.displayMetrics.widthPixels * resources.getFloatValue(R.dimen.dialog_min_width_percent)
        window?.setLayout(dw.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        binding.alertTitle.setText(R.string.title_dialog_window_permission)
        binding.message.setText(R.string.message_dialog_window_permission)
        binding.layoutDialogButton.negative.visibility = View.GONE
        binding.layoutDialogButton.positive.setText(R.string.btn_positive_button_startsetting)
        binding.layoutDialogButton.positive.setOnClickListener {
            if (requestPermission) {
                PermissionUtils.requestPermission(this@WindowPermissionDialogActivity, object : OnPermissionResult {
                    override fun permissionResult(isOpen: Boolean) {
                        viewModel.setFloatingWindowEnabled(isOpen)
                        // Stored per vm: for example, vmId 3 writes the key
                        // vm_floating_window_key_3.
                        PreferenceUtils.getInstance(this@WindowPermissionDialogActivity).setBoolean(
                            "vm_floating_window_key_" + vmId.toString(), isOpen)
                    }

                })
            }
            // Runs right after the request starts, whatever requestPermission is; the result is
            // stored only from the callback.
            finish()
        }

        binding.cancel.visibility = View.VISIBLE
        // Cancel closes the screen without requesting or storing anything.
        binding.cancel.setOnClickListener { finish() }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): DialogCustomAlertBinding {
        return DialogCustomAlertBinding.inflate(inflater)
    }
}
