/*
 * Walks the user through setup prerequisites. A polling loop checks the Wi-Fi connection, the
 * developer-settings switch and the WD state, and switches each row between a "go to settings"
 * button and a success icon. Tapping a row opens the matching settings screen. While the activity
 * is resumed, a NotificationPairHelper runs. A WDPairSuccessEvent on the default EventBus sends
 * the user on to ActiveStateActivity after a one-second pause. The subscription lasts from
 * onCreate to onDestroy, so events also arrive while the activity is in the background.
 */
package com.galtator.assistant.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import cn.telvavia.app.R
import cn.telvavia.app.databinding.ActivityActivationPrepareBinding

import com.blankj.utilcode.util.NetworkUtils
import com.galtator.adbshellhelperlib.utils.gotoDeveloperOption
import com.galtator.assistant.eventbus.WDPairSuccessEvent
import com.galtator.assistant.ui.dialog.OpenDeveloperHelperDialog
import com.galtator.assistant.utils.checkDeveloperSettingIsOpen
import com.galtator.assistant.utils.checkWDIsOpen
import com.galtator.assistant.utils.printLog
import com.galtator.assistant.utils.NotificationPairHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivationPrepareActivity : AppCompatActivity() {
    private lateinit var binding: ActivityActivationPrepareBinding
    private var notificationPairHelper: NotificationPairHelper? = null
    private val TAG = "ActivationPrepareActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is built before setContentView, initView and the polling loop, because each
        // of them reaches the views through it.
        binding = ActivityActivationPrepareBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        initView()
        startCheckPrepareStateAndChangeUi()
        // This registration is paired with the unregister in onDestroy. EventBus delivers to this
        // object through the @Subscribe method onMessageEvent.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // A new helper is created on every resume after the previous one is stopped; onDestroy
        // stops the one created last.
        notificationPairHelper?.stop()
        notificationPairHelper = NotificationPairHelper(this)
        notificationPairHelper?.start()
    }

    override fun onDestroy() {
        printLog("$TAG onDestroy")
        EventBus.getDefault().unregister(this)
        notificationPairHelper?.stop()
        super.onDestroy()
    }

    /**
     * MAIN mode runs the handler on the UI thread whatever thread posted the event. Each event
     * starts its own delayed navigation, so two events within a second launch ActiveStateActivity
     * twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WDPairSuccessEvent) {
        printLog("$TAG onMessageEvent WDPairSuccessEvent")
        delayToMainPageActivation()
    }

    private fun delayToMainPageActivation() {
        // The coroutine waits on the IO dispatcher and then switches to Main, because
        // startActivity is called from the UI thread.
        GlobalScope.launch(Dispatchers.IO) {
            delay(1000)
            withContext(Dispatchers.Main) {
                startActivity(Intent(this@ActivationPrepareActivity, ActiveStateActivity::class.java).apply {
                    // The explicit intent already names its target class. The custom action string
                    // is extra data that only ActiveStateActivity can read.
                    action = "action_to_activation"
                })
            }
        }
    }

    private fun startCheckPrepareStateAndChangeUi() {
        // The checks run on IO, and every view change is wrapped in withContext(Main), since views
        // may only be touched from the UI thread. lifecycleScope cancels this loop at onDestroy,
        // at its next delay or withContext.
        lifecycleScope.launch(Dispatchers.IO) {

            // Wi-Fi and developer state are shown once before the loop, so they appear at once.
            // The WD row first updates on loop entry. After that, each one-second cycle checks WD,
            // waits 1000 ms, then checks Wi-Fi and developer state.
            var isWifi = NetworkUtils.isWifiConnected()
            withContext(Dispatchers.Main) {
                changeWifiConnectItemState(isWifi)
            }

            var isDeveloperOpen = checkDeveloperSettingIsOpen()
            withContext(Dispatchers.Main) {
                changeOpenDeveloperItemState(isDeveloperOpen)
            }

            // Re-check every second until the lifecycle scope is cancelled
            while (true) {
                var isWdOpen = checkWDIsOpen()
                withContext(Dispatchers.Main) {
                    changeOpenWDItemState(isWdOpen)
                }
                delay(1000)
                isWifi = NetworkUtils.isWifiConnected()
                withContext(Dispatchers.Main) {
                    changeWifiConnectItemState(isWifi)
                }

                isDeveloperOpen = checkDeveloperSettingIsOpen()
                withContext(Dispatchers.Main) {
                    changeOpenDeveloperItemState(isDeveloperOpen)
                }
            }

        }
    }

    private fun initView() {
        binding.includeTitle.tvTitle.text = getString(R.string.activation_prepare)
        binding.includeTitle.ivBack.setOnClickListener {
            finish()
        }

        // Wi-Fi and developer settings are opened through implicit intents named by action string.
        binding.llGotoWifiConnect.setOnClickListener {
            val intent = Intent().apply {
                action = "android.settings.WIFI_SETTINGS"
            }
            startActivity(intent)
        }

        binding.llGotoOpenDeveloper.setOnClickListener {
            val intent = Intent().apply {
                action = "android.settings.SETTINGS"
            }
            startActivity(intent)
        }
        binding.ivOpenDeveloperHelper.setOnClickListener {
            OpenDeveloperHelperDialog(this).show()
        }

        // The WD-open row and the WD-pair row both lead to the same developer options screen
        // through gotoDeveloperOption.
        binding.llGotoOpenWd.setOnClickListener {
            gotoDeveloperOption(this)
        }

        binding.llGotoWdPair.setOnClickListener {
            gotoDeveloperOption(this)
        }

    }

    /**
     * A success hides the action row and shows the check icon, and a failure does the reverse.
     * After each call exactly one of the two is visible.
     */
    private fun changeWifiConnectItemState(succeed: Boolean) {
        if (succeed) {
            binding.llGotoWifiConnect.visibility = View.GONE
            binding.ivWifiConnectSuccess.visibility = View.VISIBLE
        } else {
            binding.llGotoWifiConnect.visibility = View.VISIBLE
            binding.ivWifiConnectSuccess.visibility = View.GONE
        }
    }

    /**
     * The help icon follows the action row and is shown only while the developer-settings check
     * reports false.
     */
    private fun changeOpenDeveloperItemState(succeed: Boolean) {
        if (succeed) {
            binding.llGotoOpenDeveloper.visibility = View.GONE
            binding.ivOpenDeveloperSuccess.visibility = View.VISIBLE
            binding.ivOpenDeveloperHelper.visibility = View.GONE

        } else {
            binding.llGotoOpenDeveloper.visibility = View.VISIBLE
            binding.ivOpenDeveloperSuccess.visibility = View.GONE
            binding.ivOpenDeveloperHelper.visibility = View.VISIBLE
        }
    }

    private fun changeOpenWDItemState(succeed: Boolean) {
        if (succeed) {
            binding.llGotoOpenWd.visibility = View.GONE
            binding.ivOpenWdSuccess.visibility = View.VISIBLE
        } else {
            binding.llGotoOpenWd.visibility = View.VISIBLE
            binding.ivOpenWdSuccess.visibility = View.GONE
        }
    }

    private fun setLoadingViewState(toShow: Boolean) {
        binding.includeLoadingView.root.visibility = if (toShow) View.VISIBLE else View.GONE
    }
}
