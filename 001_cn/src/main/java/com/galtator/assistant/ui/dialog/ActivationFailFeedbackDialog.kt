/*
 * Shows a dialog that the user cannot cancel, for sending feedback about a failed activation
 * together with an error code and message. The caller sets errorCode and errorInfo before the
 * dialog is shown, because onCreate writes the code into the view once. The commit button is
 * enabled only while the email field holds a valid address. Tapping commit puts the button into a
 * committing state and gathers device and settings details on the IO dispatcher. It then sends
 * them through SimpleHttpClient and hands the result to handleFeedbackResult on the main thread.
 */
package com.galtator.assistant.ui.dialog

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import cn.telvavia.app.R
import cn.telvavia.app.databinding.DialogActivationFailFeebackBinding
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.RomUtils
import com.galtator.assistant.bean.ActivationFailFeedbackParams
import com.galtator.assistant.net.plain.HttpApiResult
import com.galtator.assistant.net.plain.SimpleHttpClient
import com.galtator.assistant.utils.checkDeveloperSettingIsOpen
import com.galtator.assistant.utils.checkWDIsOpen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivationFailFeedbackDialog(context: Context) : BaseDialog(context) {

    private val TAG = "ActivationFailFeedbackDialog"
    /**
     * Assigned in onCreate, so every member that touches the views must run after onCreate.
     */
    private lateinit var binding: DialogActivationFailFeebackBinding

    /**
     * Read when the views are set up and again when the request is built, so it must be set before
     * the dialog is shown.
     */
    var errorCode: Int? = null
    var errorInfo: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: DialogActivationFailFeebackBinding =
            DialogActivationFailFeebackBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        this.binding = binding
        setWidthRatioByScreenWidth(0.75f)
        initViews()
        setCancelable(false)
    }

    private fun initViews() {
        changeUiState(false)
        // changeUiState(false) enables the button, so it is disabled again here until a valid
        // email is typed.
        binding.tvCommit.isEnabled=false
        binding.tvErrorCode.text="错误状态码："+errorCode
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.tvCommit.setOnClickListener {
            requestCommitFeedback()
        }

        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The whole text is checked again on every edit, so deleting one character from a
                // valid address disables commit again.
                binding.tvCommit.isEnabled=RegexUtils.isEmail(s.toString())
            }

        })
    }

    /**
     * Public, so code outside this class can call it with false to restore the commit label and
     * enable the button again after a request.
     */
    fun changeUiState(toCommitting: Boolean) {
        binding.tvCommit.text = if (toCommitting) {
            context.getText(R.string.committing)
        } else {
            context.getText(R.string.commit)
        }
        // The button stays disabled while committing, which stops a second tap from starting a
        // parallel request.
        binding.tvCommit.isEnabled =  !toCommitting
    }

    private fun requestCommitFeedback() {
        changeUiState(true)
        // 耗时操作
        GlobalScope.launch(Dispatchers.IO) {
            val params = ActivationFailFeedbackParams()
            // Joins the ROM name and version with an underscore; for example, name X and version
            // 12 give X_12.
            params.rom_info = RomUtils.getRomInfo().name + "_" + RomUtils.getRomInfo().version
            params.user_email = binding.etEmail.text.toString()
            params.android_versoin = Build.VERSION.RELEASE
            params.error_code = errorCode.toString()
            params.error_info = errorInfo
            params.vmos_assistant_version = "2.0.2"
            params.wifi_connected = NetworkUtils.isWifiConnected()
            params.developer_open = checkDeveloperSettingIsOpen()
            // Both flags are read when the request is built, so they show the device state at the
            // moment the user taps commit.
            params.wireless_debugging_open = checkWDIsOpen()

            // The request runs inside this IO coroutine, so the main thread stays free while it is
            // pending.
            val resp: HttpApiResult = SimpleHttpClient.transformResp {
                feedbackRequest(params)
            }
            // 切换到主线程
            withContext(Dispatchers.Main) {
                // 在主线程中处理返回的结果或其他操作
                handleFeedbackResult(resp, this@ActivationFailFeedbackDialog)
            }
        }
    }
}
