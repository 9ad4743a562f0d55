/*
 * Shows whether the device is activated, meaning the system max_phantom_processes setting reads
 * back as Int.MAX_VALUE, and lets the user activate it over a local adb shell. On create it reads
 * the stored adb port, runs dumpsys through AdbShellCmdTool and switches the layout through
 * changeUiState. Tapping the activate button first echoes a marker to prove the adb link works. It
 * then writes the setting with device_config, waits, and re-runs the same check, while a coroutine
 * watches for a ten-second timeout. Failures go to onCheckActivationFail, and without a port the
 * user is sent to ActivationPrepareActivity after notification and battery checks.
 */
package com.galtator.assistant.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import cn.telvavia.app.R
import cn.telvavia.app.databinding.ActivityActiveStateBinding
import cn.telvavia.app.utils.ToastUtil
import com.blankj.utilcode.util.SPUtils
import com.galtator.adbshellhelperlib.AdbShellCmdTool
import com.galtator.adbshellhelperlib.WDPairInfoRepo
import com.galtator.assistant.ui.dialog.AllowNotificationTipDialog
import com.galtator.assistant.ui.dialog.IgnoreBatteryOptimizeTipDialog
import com.galtator.assistant.utils.StatisticsTool
import com.galtator.assistant.utils.getMoreActivationWayPageIntent
import com.galtator.assistant.utils.printLog
import com.galtator.system_api_client.VMOSHelperClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 界面根据激活状态就行切换
 */
class ActiveStateActivity : AppCompatActivity() {
    val TAG = "MainActivity"
    companion object {
        const val ACTION_TO_ACTIVATION = "action_to_activation"
    }
    /**
     * Values accepted by changeUiState; each one selects one of its three branches.
     */
    val UI_STATE_ACTIVATED = 1
    private val UI_STATE_NO_ACTIVATED = 2
    private val UI_STATE_PROC_CLEARING = 3
    private var client : VMOSHelperClient? = null
    /**
     * Set once the battery optimization dialog has been shown; after that,
     * jumpToActivationPreparePage opens the prepare page without checking again.
     */
    private var isOnceShowIgnoreBatteryOpt = false
    private lateinit var binding : ActivityActiveStateBinding
    /**
     * Time the latest activation started; the timeout loop measures against it.
     */
    private var activationStartTime = 0L
    /**
     * Counts failures reported after an activation attempt; from the third one on, a toast is
     * shown.
     */
    private var activationFailCount = 0
    /**
     * Cleared when the timeout watcher starts and set by the check callback; the watcher stops as
     * soon as it reads true.
     */
    internal var haveActivationResponded = false
    /**
     * Once true, failed checks show the retry text and the other-ways link, and are reported to
     * statistics.
     */
    internal var hasPerformActivation = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActiveStateBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        initViewListener()
        // Runs the activation check at once, so the screen reflects the current setting before any
        // tap.
        checkActivateAndChangeUi()
        setVersionNameToUi()
        performStatisticsFirstEnter()
    }

    private fun performStatisticsFirstEnter() {
        // The once_enter flag makes the event fire only on the first start for this preference
        // store.
        if (!SPUtils.getInstance().getBoolean("once_enter",false)) {
            SPUtils.getInstance().put("once_enter",true)
            StatisticsTool.onEvent("first_enter_main")
        }
    }

    private fun setVersionNameToUi() {
        binding.tvVersionName.text = "Version: 2.0.2"
    }

    override fun onDestroy() {
        super.onDestroy()
        client?.close()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        printLog("$TAG onNewIntent ${intent?.action}")
    }

    /**
     * change inner layout state
     * @param targetState can be one type of [UI_STATE_ACTIVATED],[UI_STATE_NO_ACTIVATED],[UI_STATE_PROC_CLEARING]
     */
    internal fun changeUiState(targetState:Int) {
        // Values other than the three constants leave the views untouched.
        when (targetState) {
            UI_STATE_ACTIVATED -> {
                binding.ivImage.setImageResource(R.mipmap.no_activated)
                binding.tvTip.setText(R.string.activated_already_tip)
                setSubTip(null)
                binding.tvGotoActivate.visibility = View.INVISIBLE
                binding.tvOnceActivationTip.visibility = View.GONE
            }
            UI_STATE_NO_ACTIVATED -> {
                binding.tvOnceActivationTip.visibility = View.VISIBLE
                binding.ivImage.setImageResource(R.mipmap.no_activated)

                // Tells a first visit apart from a failed attempt: only after performActivation
                // has run does the screen show the failure text and the link to other activation
                // ways.
                if (hasPerformActivation) {
                    binding.tvTip.setText(R.string.activate_perform_fail_detail_tip)
                    binding.tvMoreActivationWay.visibility = View.VISIBLE
                    setSubTip("激活失败,请重试")
                } else {
                    binding.tvTip.setText(R.string.no_activate_tip)
                    setSubTip(null)
                }

                binding.tvGotoActivate.visibility = View.VISIBLE
            }
            UI_STATE_PROC_CLEARING -> {
                binding.ivImage.setImageResource(R.mipmap.no_activated)
                binding.tvTip.setText(R.string.process_clearing)
                binding.tvGotoActivate.visibility = View.INVISIBLE
                binding.tvOnceActivationTip.visibility = View.GONE
            }

        }
    }

    private fun initViewListener() {
        binding.flBack.setOnClickListener {
            finish()
        }

        binding.tvGotoActivate.setOnClickListener {
            checkWDPairStateAndPerformAfter()
        }

        binding.tvMoreActivationWay.setOnClickListener {
            startActivity(getMoreActivationWayPageIntent())
        }
    }

    private fun jumpToActivationPreparePage() {
        // Without notifications, a dialog is shown and nothing else happens.
        if (!checkNotificationEnableAndShowDialog()) return
        // Example: on the first tap with battery optimization on, the dialog is shown and the flag
        // is set, so the next tap opens the prepare page directly.
        if (!isOnceShowIgnoreBatteryOpt) {
            if (checkIsIgnoringBatteryOptimizations()) {
                startActivity(Intent(this,ActivationPrepareActivity::class.java))
            }
        } else {
            startActivity(Intent(this,ActivationPrepareActivity::class.java))
        }
    }

    /**
     * @param textTip if is null , then not display the loading view tip.
     */
    private fun setLoadingViewState(toShow:Boolean, textTip:String? = null) {
        // Posting to the root view runs the change on the main thread, so the adb callbacks and
        // background coroutines can call this.
        binding.root.post {
            binding.includeLoadingView.root.visibility = if (toShow) View.VISIBLE else View.GONE
            if (toShow) {
                if (textTip != null) {
                    binding.includeLoadingView.tvLoadingViewTip.visibility = View.VISIBLE
                    binding.includeLoadingView.tvLoadingViewTip.text = textTip
                } else {
                    binding.includeLoadingView.tvLoadingViewTip.visibility = View.GONE
                }

            }
        }
    }

    private fun checkWDPairStateAndPerformAfter() {
        val port = WDPairInfoRepo.getAdbPort()
        // -1 means there is no stored adb port, so the user must set up pairing first.
        if (port == -1) {
            printLog("$TAG checkWDPairStateAndPerformAfter 没有找到有效的adbd端口号")
            jumpToActivationPreparePage()
            return
        }
        setLoadingViewState(true)
        val tool = AdbShellCmdTool(this)
        tool.setPort(port)
        tool.setCallback { succeed, result, throwable ->
            if (!succeed) {
                setLoadingViewState(false)
                jumpToActivationPreparePage()
                return@setCallback
            }
            // Only the echoed marker in the output counts as a working adb link; the loading view
            // stays up here because performActivation shows its own.
            if (result?.contains("check_pair") == true) {
                performActivation()
            } else {
                setLoadingViewState(false)
                jumpToActivationPreparePage()
            }
        }
        tool.send("echo check_pair")
    }

    private fun setSubTip(tipText:String?) {
        if (tipText == null) {
            binding.tvSubTip.visibility = View.GONE
            return
        }
        binding.tvSubTip.visibility = View.VISIBLE
        binding.tvSubTip.text = tipText
    }

    private fun checkActivateAndChangeUi() {
        val portValue = WDPairInfoRepo.getAdbPort()
        if (portValue == -1) {
            // 4: no valid adb port
            onCheckActivationFail(4)
            return
        }
        setLoadingViewState(true)

        // The tool is built on the IO dispatcher; the result arrives through the callback, not
        // from send.
        lifecycleScope.launch(Dispatchers.IO) {
            val tool = AdbShellCmdTool(this@ActiveStateActivity)
                .setPort(portValue)
            tool.setCallback { succeed, result, throwable ->
                    setLoadingViewState(false)
                    // Marks the response before any branch, so a running timeout watcher stops
                    // whatever the outcome.
                    haveActivationResponded = true
                    if (!succeed || result.isNullOrBlank()) {
                        Log.e(TAG, "checkActivateAndChangeUi: --------------》555")
                        // 3: shell command failed
                        onCheckActivationFail(3, 捕获 = throwable)
                        return@setCallback
                    }
                    if (result.isBlank()) {
                        Log.e(TAG, "checkActivateAndChangeUi: --------------》111")
                        onCheckActivationFail(1, "empty shell result")
                        return@setCallback
                    }
                    // Example: a line such as max_phantom_processes=32 splits into two parts;
                    // res[1] trimmed is 32, not the written value, so code 2 is reported.
                    val res = result.split("=")
                    if (res.size < 2) {
                        Log.e(TAG, "checkActivateAndChangeUi: --------------》222")
                        // 1: unexpected shell output
                        onCheckActivationFail(1, result)
                        return@setCallback
                    }
                    // This is the value performModifySystemMaxPhantom writes, so a match means
                    // activation took effect; the success flag is stored and the provider is
                    // notified.
                    if (res[1].trim() == "2147483647") {
                        Log.e(TAG, "checkActivateAndChangeUi: --------------》333")
                        saveOnceActivationSuccessFlag()
                        notifyVMOSAppActivationSuccess()
                        changeUiState(UI_STATE_ACTIVATED)
                        // The success event is counted only for a check that follows an activation
                        // attempt, not for the startup check.
                        if (hasPerformActivation) {
                            StatisticsTool.onEvent("activation_success")
                        }
                    } else {
                        Log.e(TAG, "checkActivateAndChangeUi: --------------》444")
                        // 2: max_phantom_processes not yet modified
                        onCheckActivationFail(2, result)
                    }
                }
            // grep keeps only the lines naming the setting, so a usable result is a key=value
            // line.
            tool.send("/system/bin/dumpsys activity settings | grep max_phantom_processes")
        }

    }

    /**
     * 开启一个协程监视激活超时
     */
    private fun startCheckActivationTimeOutAndAfter() {
        activationStartTime = System.currentTimeMillis()
        haveActivationResponded = false
        // Polls once per second. After 10000 ms without a response, it hides the loading view and
        // reports code 5 on the main thread. Example: a response at 4 s ends the loop on its next
        // pass.
        lifecycleScope.launch(Dispatchers.IO) {
            while (true) {
                val timeOut = System.currentTimeMillis() - activationStartTime >= 1000 * 10
                if (haveActivationResponded) {
                    break
                }
                if (timeOut && !haveActivationResponded) {
                    withContext(Dispatchers.Main) {
                        setLoadingViewState(false)
                        // 5: activation timed out
                        onCheckActivationFail(5)
                    }
                    break
                }
                delay(1000)
            }
        }
    }

    private fun performActivation() {
        // Set before the check runs so that its outcome is treated as an activation result.
        hasPerformActivation = true
        setLoadingViewState(true,"正在激活...")
        startCheckActivationTimeOutAndAfter()
        // Writes the setting on IO, waits 1500 ms, then re-runs checkActivateAndChangeUi, whose
        // callback stops the timeout watcher.
        lifecycleScope.launch(Dispatchers.Main) {
            performModifySystemMaxPhantom()
            withContext(Dispatchers.IO) {delay(1500)}
            checkActivateAndChangeUi()
        }
    }

    private fun onCheckActivationFail(failCode: Int, result:String? = null,捕获:Throwable? = null) {
        // The UI always falls back to the not-activated state, even for the startup check.
        changeUiState(UI_STATE_NO_ACTIVATED)
        if (!hasPerformActivation) return
        // The errCode is the shell output without newlines for codes 1 and 2, the throwable text
        // for 3, and a fixed marker otherwise, as for 4 and 5.
        val errCode = when (failCode) {
            1, 2 -> {
                result?.replace("\n","")?.trim()
            }
            3 -> {
                捕获.toString()
            }
            else -> "empty_error_info"
        }
        StatisticsTool.onActivationFailEvent(failCode,errCode)
        activationFailCount ++
        if (activationFailCount < 3) return
        ToastUtil.showShort(this,"激活失败")
    }

    internal fun saveOnceActivationSuccessFlag() {
        // Stored in its own preference file, separate from the once_enter flag.
        SPUtils.getInstance("once_activation").put("once_activation_success",true)
    }
    private fun isOnceActivationSuccess():Boolean {
        return SPUtils.getInstance("once_activation").getBoolean("once_activation_success",false)
    }

    private suspend fun performModifySystemMaxPhantom() {
        withContext(Dispatchers.IO) {
            val port = WDPairInfoRepo.getAdbPort()
            // set_sync_disabled_for_tests persistent stops device_config sync from changing flags,
            // then the put writes the value; no callback is set, so only the later check judges
            // success.
            AdbShellCmdTool(this@ActiveStateActivity)
                .setPort(port)
                .send("/system/bin/device_config set_sync_disabled_for_tests persistent; " +
                        "/system/bin/device_config put activity_manager max_phantom_processes 2147483647")
        }
    }

    private fun checkNotificationEnableAndShowDialog():Boolean {
        // Returns false and shows a dialog when notifications are off; the caller stops there.
        val notificationEnable = NotificationManagerCompat.from(this).areNotificationsEnabled()
        printLog("$TAG checkNotificationEnable: $notificationEnable")
        if (!notificationEnable) {
            AllowNotificationTipDialog(this).show()
            return false
        }
        return true
    }

    private fun checkIsIgnoringBatteryOptimizations():Boolean {
        // If the service is missing, isOptimized is null and the method returns true, so the flow
        // continues.
        val powerManager = this.getSystemService(Context.POWER_SERVICE) as? PowerManager
        val isOptimized = powerManager?.isIgnoringBatteryOptimizations(packageName)
        if (isOptimized == false) {
            IgnoreBatteryOptimizeTipDialog(this).show()
            isOnceShowIgnoreBatteryOpt = true
            return false
        }
        return true
    }

    internal fun notifyVMOSAppActivationSuccess() {
        val extra = Bundle()
        extra.putBoolean("ACTIVE_STATUS",true)

        try {
            // The provider receives ACTIVE_STATUS=true and may return a bundle; result is null
            // when it returns none. Any exception, such as when no provider has that authority, is
            // logged, not thrown.
            val result = contentResolver.call(
                Uri.parse("content://com.galtator.provider.dataReceiveProvider"),"notifyVMOSAppActivationSuccess",null,extra)?.getBoolean("notifyVMOSAppActivationSuccess")
            printLog("$TAG notifyVMOSAppActivationSuccess called result : $result")

        } catch (e:Exception) {
            e.printStackTrace()
            printLog("$TAG notifyVMOSAppActivationSuccess called exception : $e")
        }
    }
}
